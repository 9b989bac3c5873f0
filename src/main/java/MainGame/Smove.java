package MainGame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import gameworld.GameWorld;

/**
 * The game. It builds its world once the GL surface exists and draws it every frame, in screen
 * pixels.
 */
public class Smove extends Game {

    private final ActionResolver actionResolver;
    private GameWorld world;
    private SpriteBatch batch;
    private ShapeRenderer renderer;

    public Smove(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        world = new GameWorld(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch = new SpriteBatch();
        renderer = new ShapeRenderer();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        world.update(Gdx.graphics.getDeltaTime());
        batch.begin();
        world.render(batch, renderer);
        batch.end();
        super.render();
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        renderer.dispose();
    }
}
