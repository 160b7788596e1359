package de.daltalia.abstracttools;

public class MathUtils {
    public static int cantor(int x, int y) {
        // Cantor's pairing; the product overflows int once x+y exceeds 46340. Example:
        // cantor(1, 2) = 3 * 4 / 2 + 2 = 8.
        return (x + y) * (x + y + 1) / 2 + y;
    }
    
}
