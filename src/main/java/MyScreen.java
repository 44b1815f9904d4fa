/**
 * Holds the default screen size, 120 by 160, and four grayscale RGB colors.
 */
public class MyScreen {
    public static final String TELEPHONE = "MOTOROLLA_IDEN";
    public static int WIDTH = 120;
    public static int HEIGHT = 160;
    public static final int BLACK = 0;
    public static final int DKGRAY = 0x555555;
    public static final int LTGRAY = 0xAAAAAA;
    public static final int WHITE = 0xFFFFFF;
}
