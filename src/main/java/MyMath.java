public class MyMath {
    // Sine 0..90, scaled to 0..255.
    private static final char[] sin_table = { 0, 4, 8, 13, 17, 22, 26, 31, 35, 39, 44,
        48, 53, 57, 61, 65, 70, 74, 78, 83, 87, 91, 95, 99, 103, 107, 111, 115,
        119, 123, 127, 131, 135, 138, 142, 146, 149, 153, 156, 160, 163, 167,
        170, 173, 177, 180, 183, 186, 189, 192, 195, 198, 200, 203, 206, 208,
        211, 213, 216, 218, 220, 223, 225, 227, 229, 231, 232, 234, 236, 238, 239,
        241, 242, 243, 245, 246, 247, 248, 249, 250, 251, 251, 252, 253, 253, 254,
        254, 255, 255, 255, 255 };
    // Возвращает косинус в градусах.
    public static int cos(int degrees) {
        // Shifts by 90 degrees; results are scaled so 255 stands for 1.
        return sin(degrees + 90);
    }
    // Вычисление гипотенузы.
    public static int hypotenuse(int leg_1, int leg_2) {
        // Squares are kept in long so int-range legs do not overflow.
        long leg_1_pow_2 = Math.abs(leg_1);
        long leg_2_pow_2 = Math.abs(leg_2);
        leg_1_pow_2 *= leg_1_pow_2;
        leg_2_pow_2 *= leg_2_pow_2;
        long hypotenuse_pow_2 = leg_1_pow_2 + leg_2_pow_2;
        long result_left = 0;
        long result_right = (long)(Math.abs(leg_1)) + (long)(Math.abs(leg_2));
        // Keeps left² <= h² <= right² until they are adjacent or equal, returning right, the root
        // rounded up: legs 3, 4 give 5; legs 1, 1 give 2.
        while (result_right - result_left > 1) {
            long middle = (result_left + result_right) >> 1;
            long middle_pow_2 = middle * middle;
            if (middle_pow_2 <= hypotenuse_pow_2)
                result_left = middle;
            if (middle_pow_2 >= hypotenuse_pow_2)
                result_right = middle;
        }
        return (int)(result_right);
    }
    // Проверяет есть ли пересечение двух прямоугольников, стороны которых
    // параллельны осям координат.
    // Возвращает признак пересечения двух прямоугольников. 
    public static boolean intersection_2_rects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Пересечение отрезков (x1; x1 + w1) и (x2; x2 + w2).
        if (Math.max(x1, x2) >= Math.min(x1 + w1, x2 + w2))
            return false;
         // Пересечение отрезков (y1; y1 + h1) и (y2; y2 + h2). 
        if (Math.max(y1, y2) >= Math.min(y1 + h1, y2 + h2))
            return false;
        // Reached only when both half-open intervals overlap; touching edges or zero size do not
        // count.
        return true;
    }
    // Проверяет есть ли пересечение двух отрезков AB и CD, лежащих на оси x.
    // Возвращает признак пересечения двух отрезков. 
    public static boolean intersection_segments_horizontal(int A, int B, int C, int D) {
        // Each product is 1 only if that endpoint lies strictly outside the other segment;
        // endpoint order is free and a shared endpoint counts.
        int z1 = signum(A - C) * signum(A - D);
        int z2 = signum(B - C) * signum(B - D);
        int z3 = signum(C - A) * signum(C - B);
        int z4 = signum(D - A) * signum(D - B);
        if (z1 == 1 && z2 == 1 && z3 == 1 && z4 == 1)
            return false;
        else
            return true;
    }
    // Функция знака.
    public static int signum(int x) {
        if (x > 0)
            return 1;
        if (x < 0)
            return -1;
        return 0;
    }
    // Возвращает синус в градусах.
    public static int sin(int degrees) {
        // Приведение угла к интервалу (0;360).
        if (degrees < 0)
            degrees += (-degrees / 360) * 360 + 360;
        // Negative angles were lifted above: -30 becomes 330, -360 becomes 360 then 0.
        degrees %= 360;
        // Приведение угла к интервалу (0;90).
        int angle = degrees % 180;
        // Folds into 0..90 using sin(180 - a) = sin(a): 150 reads the entry for 30, 127.
        if (angle > 90)
            angle = 180 - angle;
        // Таблица.
        int result = sin_table[angle];
        // Отрицательная полуволна синуса.
        if (degrees > 179)
            result = -result;
        // Range is -255..255; 210 gives -127.
        return result;
    }
}
