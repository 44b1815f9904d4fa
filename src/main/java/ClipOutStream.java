/*
 * Collects opaque runs as 4-byte rectangles (col, row, width, height), growing a matching one
 * downward instead of adding another.
 */
import java.io.ByteArrayOutputStream;

class ClipOutStream extends ByteArrayOutputStream {
    public void write(int col, int row, int width) {
        for (int i = count - 4; i >= 0; i -= 4) {
            // For example, (3, 5, 4, 1) followed by write(3, 6, 4) becomes (3, 5, 4, 2).
            if (col == buf[i] && width == buf[i + 2] && buf[i + 1] + buf[i + 3] == row) {
                ++buf[i + 3];
                return;
            }
        }
        super.write(col);
        super.write(row);
        super.write(width);
        super.write(1);
    }
}
