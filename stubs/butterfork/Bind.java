// Stand-in for the ButterFork library's @Bind annotation (a Butter Knife fork for library modules; not served by a
// registry). The generated $$ViewBinder classes in the tree do the binding; this only lets the fields carry it.
package butterfork;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {
    String value();
}
