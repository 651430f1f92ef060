/*
 * Pairs two strings as a key compared by both values in order; both must be set before the key is
 * compared or hashed.
 */
package app.model;

public class CompositeKey {
    private String first;
    private String second;

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof CompositeKey)){
            return false;
        }
        CompositeKey key = (CompositeKey)o;
        return first.equals(key.first)  && second.equals(key.second);
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) share a hash even though they are unequal.
        return first.hashCode() ^ second.hashCode();
    }
}
