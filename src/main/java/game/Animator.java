package game;

/**
 * Holds the sprite that a game object is animated with.
 */
public final class Animator {

    /** The animated sprite. */
    public Sprite sprite;

    /**
     * Keeps the sprite reference it is given; null is not checked.
     */
    public Animator(Sprite sprite) {
        this.sprite = sprite;
    }
}
