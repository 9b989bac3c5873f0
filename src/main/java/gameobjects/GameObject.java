/*
 * Base drawable for the game world: it keeps its owning world, a bottom-left position, a size and
 * a look, has an empty update, and renders by one of two paths. With a texture region it draws
 * into the caller's SpriteBatch. Without one it fills its shape in its colour with the
 * ShapeRenderer and briefly ends the batch to do so, so callers must always pass a batch that is
 * already begun.
 */
package gameobjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import gameworld.GameWorld;

/**
 * Something drawn in the game world: its region if it has one, else its shape filled in its colour.
 */
public class GameObject {

    public enum Shape {
        RECTANGLE, CIRCLE
    }

    protected GameWorld world;
    protected Vector2 position;
    protected float width;
    protected float height;
    protected TextureRegion textureRegion;
    protected Color color;
    protected Shape shape;

    public GameObject(GameWorld world, float x, float y, float width, float height,
                      TextureRegion textureRegion, Color color, Shape shape) {
        this.world = world;
        this.position = new Vector2(x, y);
        this.width = width;
        this.height = height;
        this.textureRegion = textureRegion;
        this.color = color;
        this.shape = shape;
    }

    public void update(float delta) {
    }

    /**
     * Called between batch.begin() and batch.end(); the batch is paused while the shape is drawn.
     */
    public void render(SpriteBatch batch, ShapeRenderer renderer) {
        if (textureRegion != null) {
            batch.draw(textureRegion, position.x, position.y, width, height);
        } else {
            // SpriteBatch and ShapeRenderer cannot draw at the same time, so the batch is closed
            // first and reopened afterwards for the caller.
            batch.end();
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(color);
            if (shape == Shape.CIRCLE) {
                // The circle is centred in the box with half the shorter side as radius; for
                // example, a 100x60 box at (0,0) gives centre (50,30) and radius 30.
                renderer.circle(position.x + width / 2, position.y + height / 2, Math.min(width, height) / 2);
            } else {
                renderer.rect(position.x, position.y, width, height);
            }
            renderer.end();
            batch.begin();
        }
    }
}
