/*
 * Pairs an id and a key as two public mutable strings; toString quotes both, so a null prints as
 * 'null'.
 */
package app.model;

public final class IdKeyData {

    public String id;
    public String key;

    public IdKeyData(String id, String key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public String toString() {
        return "IdKeyData{" +
                "id='" + id + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
