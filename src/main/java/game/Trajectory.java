package game;

/**
 * Flight path helper.
 */
public final class Trajectory {

    private Trajectory() {
    }

    /**
     * @return the point {@code {x, y}} at {@code distance} from (x, y) in the
     *         direction {@code angle} (degrees, counter-clockwise, 0 = right).
     */
    public static int[] compute(int x, int y, int angle, int distance) {
        double rad = Math.toRadians(angle);
        // Adding 0.5 before floor rounds half up. y is subtracted because screen y grows downward
        // while the angle turns counter-clockwise.
        return new int[]{x + (int) Math.floor(Math.cos(rad) * distance + 0.5),
                y - (int) Math.floor(Math.sin(rad) * distance + 0.5)};
    }
}
