/*
 * A Scene subtype with the same fields and behaviour, marking scenes the app recommends itself.
 */
package com.drasanex.yeelib.models;

/** One of the app's own recommended scenes. */
public class RecommendScene extends Scene {
    public RecommendScene(String name, String action, int value, int ct, int color, FlowExpression[] flows) {
        super(name, action, value, ct, color, flows);
    }
}
