package de.daltalia.abstracttools;

public class MathUtils {
    public static int cantor(int x, int y) {
        // x*x overflows int once |x| exceeds 46340. Example: cantor(1, 2) = 1 + 3 + 1 + 4 = 9.
        int a = ((x * x + x) / 2 );
        int b = ((y * y + y) / 2 );
        return a + b + x + (2 * y);
    }
    
}
