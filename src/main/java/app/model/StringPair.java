/*
 * Holds two strings, readable and writable both through public fields and through getters and
 * setters.
 */
package app.model;

public class StringPair {
    public String first;
    public String second;

    public String getFirst() {
        return this.first;
    }

    public String getSecond() {
        return this.second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
    public void setSecond(String second) {
        this.second = second;
    }
}
