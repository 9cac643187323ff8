// Stand-in for Cling's unique device name.
package org.fourthline.cling.model.types;

/**
 * There is no toString override here, so Object's default text shows, where Cling's UDN gives
 * "uuid:" followed by the identifier.
 */
public class UDN {
    private final String identifier;

    public UDN(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifierString() {
        return identifier;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UDN && identifier.equals(((UDN) other).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
