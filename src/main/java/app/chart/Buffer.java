package app.chart;

/**
 * Base for vertex buffers. Subclasses write coordinates into buffer starting at index, then call
 * reset() so the same array can be filled again.
 */
public abstract class Buffer<T> {

    public final float[] buffer;
    public int index;

    public float phaseY;
    public float phaseX;

    public Buffer(int size) {
        index = 0;

        // A phase of 1 draws the full data. The feed implementations scale their output by these
        // values.
        phaseX = 1f;
        phaseY = 1f;

        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void limitFrom(int from) {

    }

    public void limitTo(int to) {

    }

    /**
     * Resets the buffer index to 0 and makes the buffer reusable.
     */
    public void reset() {
        index = 0;
    }

    /**
     * Returns the size (length) of the buffer array.
     */
    public int size() {
        return buffer.length;
    }

    /**
     * Feed the buffer with data that is used to generate the vertices/coordinates.
     */
    public abstract void feed(T data);

}
