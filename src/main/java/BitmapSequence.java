/*
 * Loads a run of frames from one resource. A 4-byte header gives the frame count, width and height
 * in its last three bytes, and then each frame is decoded in turn by Bitmap.loadData from its own
 * header.
 */
import java.io.IOException;
import java.io.InputStream;

public class BitmapSequence {
    private Bitmap[] bitmaps;
    private int size, width, height;
    public BitmapSequence() {
    }
    public BitmapSequence(String path) throws IOException {
        load(path);
    }
    public BitmapSequence(String path, int transparent) throws IOException {
        load(path, transparent, null);
    }
    public BitmapSequence(String path, int transparent, int[] palette) throws IOException {
        load(path, transparent, palette);
    }
    public Bitmap getBitmap(int index) {
        if (index >= bitmaps.length)
            throw new IllegalArgumentException();
        return bitmaps[index];
    }
    public int getHeight() {
        return height;
    }
    public int getSize() {
        return size;
    }
    public int getWidth() {
        return width;
    }
    public void load(String path) throws IOException {
        // Transparent value 1 matches no pixel, so the frames get no clip rectangles.
        load(path, 1, null);
    }
    public void load(String path, int transparent, int[] palette) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(path);
        byte[] data = new byte[4];
        is.read(data);
        size = data[1];
        width = data[2];
        height = data[3];
        bitmaps = new Bitmap[size];
        for (int i = 0; i < size; i++) {
            bitmaps[i] = new Bitmap();
            // The palette must be set before loadData, since colors are drawn into each frame as
            // it is decoded.
            if (palette != null) {
                bitmaps[i].setPalette(palette);
            }
            bitmaps[i].loadData(is, transparent);
        }
        is.close();
    }
}
