/*
 * Shows the player's owned runes as cards in a horizontal strip of a 15360-wide world, seen
 * through a 1280x720 fitted camera, with a row of sort buttons, a Done slot and clear and random
 * buttons. The constructor builds an entity world with its factory, renderer and battle system,
 * fills it through buildDeckList, and then sends input to the sort controller and the scroll
 * handler. Each render runs updateWorld (scroll hint, tooltip, system updates, exit check, camera
 * clamp) and then drawFrame. The card under the camera centre gets a tooltip made of three
 * entities, whose ids are kept in fields so it can be faded on the next hover or sort. When the
 * hero entity is dragged past the left edge, the deck is saved and the screen switches to
 * MapScreen2.
 */
package com.dallaren.runeforge.screens;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.spell.SpellVariantTwo;
import com.dallaren.runeforge.component.Acceleration;
import com.dallaren.runeforge.component.Dead;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Position;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spread;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Texture;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.component.Wander;
import com.dallaren.runeforge.input.DragScrollHandler;
import com.dallaren.runeforge.input.RuneScreen;
import com.dallaren.runeforge.input.WorldInputProcessor;
import com.dallaren.runeforge.progress.DepthComparator;
import com.dallaren.runeforge.progress.EntryScoreComparator;
import com.dallaren.runeforge.progress.FloatComparator;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.IndexComparator;
import com.dallaren.runeforge.progress.LevelComparator;
import com.dallaren.runeforge.progress.RatioComparator;
import com.dallaren.runeforge.progress.ScoreComparator;
import com.dallaren.runeforge.progress.WeightComparator;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.simulation.WorldRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeckUpgradeScreen extends ScreenAdapter
{

    private final int padding = 12;
    LoadingScreen game;
    SpriteBatch batch;

    private ShapeRenderer shapeRenderer;
    private boolean active = true;

    EntityManager world;
    public EntityFactory entityFactory;
    WorldRenderer renderer;
    BattleSystem deckLogic;

    /**
     * Entity spawned from the current hero card; its Spawner feeds the exit check in updateWorld
     * and sets the camera position in resize and resume.
     */
    int backButtonId;

    // Viewport
    OrthographicCamera camera;
    /**
     * Both the y at which buildDeckList spawns cards and the probe height updateTooltip uses to
     * find the hovered card.
     */
    int topY = GameProgress.cardSize + 300;
    private com.badlogic.gdx.utils.viewport.Viewport viewport;

    // Tooltip info
    private int tooltipId = 0;
    /**
     * Badge entities attached to tooltipId; zero in tooltipId means no tooltip is showing, so
     * these two are only read when it is non-zero.
     */
    private int tooltipIconId;
    private int tooltipCountId = 0;
    /**
     * Card whose tooltip is showing; a hover only builds a new tooltip when the hovered card
     * differs from this one, unless a relayout is signalled.
     */
    private int lastHoveredId;

    /**
     * Hint entity over the starter spell, created only when the deck is empty; zero once it is
     * released.
     */
    private int tapHintId = 0;
    private float elapsedTime = 0;

    WorldInputProcessor slotController;
    RuneScreen sortController;
    /**
     * 80 while buildDeckList creates the Done slot, then set to 70 before the sort buttons, so its
     * value depends on call order.
     */
    private int buttonSize = 80;

    DragScrollHandler scrollHandler;
    /**
     * Set to the "cost" button's entity when that button is created.
     */
    public int selectedSortButtonId = 0;

    /**
     * The world must be populated before the input processors are built, because they receive
     * backButtonId, which buildDeckList assigns.
     */
    public DeckUpgradeScreen(final LoadingScreen game) {
        super();
        this.game = game;
        this.batch = game.batch;
        // Resets the shared card size from deckCardSize before any layout uses it. topY above was
        // already computed from the earlier value.
        GameProgress.cardSize = GameProgress.deckCardSize;
        shapeRenderer = new ShapeRenderer();

        // The factory, battle system and renderer all share this one world, so entities created
        // through any of them are seen by the others.
        world = new EntityManager();
        entityFactory = new EntityFactory(world);
        renderer = new WorldRenderer(batch, world);
        deckLogic = new BattleSystem(world, entityFactory);

        camera = new OrthographicCamera();
        // FitViewport keeps a 1280x720 virtual area and letterboxes the rest, so the layout
        // constants below hold at any window size.
        viewport = new com.badlogic.gdx.utils.viewport.FitViewport(1280, 720, camera);

        camera.setToOrtho(false, 1280, 720);

        // WORLD POPULATION
        buildDeckList();

        // 15360 matches the world width used by drawFrame and the camera clamp.
        slotController = new WorldInputProcessor(entityFactory, world, game, deckLogic, viewport, backButtonId, 15360);
        sortController = new RuneScreen(entityFactory, world, game, deckLogic, viewport, this);
        scrollHandler = new DragScrollHandler(entityFactory, world, game, deckLogic, viewport, backButtonId);
        slotController.bottomLimit = 460;

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // Only the sort controller and the scroll handler get input. The slot controller is created
        // but not added to the multiplexer.
        inputMultiplexer.addProcessor(sortController);
        renderer.ignoreShade = true;
        inputMultiplexer.addProcessor(scrollHandler);

        GameProgress.logger.info("Unique Unlocked: " + GameProgress.runeCounts.size);
        // With more than 45 unique runes, the scroll hint is turned off from the start.
        if (GameProgress.runeCounts.size > 45) {
            showScrollHint = false;
        }

        game.listener.trackScreen("com.polyforge.runeforge.deck");

        // InputMultiplexer gives each event to the sort controller first and passes it to the
        // scroll handler only when the first processor does not handle it.
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * Creates one button entity at the top edge of the view, named by categoryId so the sort
     * controller can identify it; only the "cost" button is recorded as selected and gets the
     * light frame, the rest get the black frame.
     */
    private void addSortButton(float x, Animation frames, String value, String categoryId) {
        int button = world.createEntity();
        world.addComponent(button, new Sprite(GameAssets.frameButtonAt0y0));
        Spawner buttonBounds = new Spawner(x, 720 - buttonSize, buttonSize, buttonSize);
        buttonBounds.depth = -40000;
        world.addComponent(button, buttonBounds);
        world.addComponent(button, new Dead());
        world.addComponent(button, new Name(categoryId));
        world.addComponent(button, new Flag());
        if (categoryId == "cost") {
            selectedSortButtonId = button;
            world.addComponent(button, new Sprite(GameAssets.frameButtonAt0y0));
        } else {
            world.addComponent(button, new Sprite(GameAssets.frameBlackRune));
        }

        if (frames != null) {
            world.addComponent(button, new Texture(frames.getFirstFrame(), 0.65f));
        }

        // An empty value adds no label, so icon-only buttons show just their texture.
        if (value != "") {
            Label valueLabel = new Label(GameProgress.largeFont, value, 0, 0);
            valueLabel.wrapped = true;
            world.addComponent(button, valueLabel);
        }
    }
    /**
     * Builds three linked entities: the button, a label box drawn behind it at depth -60000, and a
     * 40x40 icon at depth -50000; the box and icon carry Renderable(button) to tie them to the
     * button. Without frames, the icon shows the id as text.
     */
    private void addCardSlot(float x, Animation frames, String label, String id) {
        int button = world.createEntity();
        world.addComponent(button, new Sprite(GameAssets.frameButtonAt0y0));
        Spawner buttonBounds = new Spawner(x, 720 - buttonSize, buttonSize, buttonSize);
        buttonBounds.depth = -40000;
        world.addComponent(button, buttonBounds);
        world.addComponent(button, new Dead());
        world.addComponent(button, new Name(id));
        world.addComponent(button, new Flag());

        int box = world.createEntity();
        world.addComponent(box, new Sprite(GameAssets.labelBox));
        Spawner boxBounds = new Spawner(x, 720 - buttonSize, buttonSize, buttonSize);
        boxBounds.depth = -60000;
        world.addComponent(box, boxBounds);
        world.addComponent(box, new Dead());
        world.addComponent(box, new Label(GameProgress.mediumFont, label, 0, 0));
        world.addComponent(box, new Renderable(button));

        int icon = world.createEntity();
        // With buttonSize 80, the icon sits at y = 720 - 80 + 40 = 680, in the upper half of the
        // slot.
        Spawner iconBounds = new Spawner(x, 720 - buttonSize + 40, 40, 40);
        iconBounds.depth = -50000;
        world.addComponent(icon, iconBounds);
        world.addComponent(icon, new Dead());
        world.addComponent(icon, new Renderable(button));

        if (frames != null) {
            world.addComponent(icon, new Sprite(frames));
        } else {
            world.addComponent(icon, new Sprite(GameAssets.labelBox));
            world.addComponent(icon, new Label(GameProgress.largeFont,  id, 0, 0));
        }
    }

    /**
     * Draws a tinted strip cardSize tall across the full 15360 width at the bottom, the background
     * texture above it, and then all entities, inside one batch begin/end pair.
     */
    private void drawFrame(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1f);
        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);


        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        batch.setColor(0.26666668f, 0.32941177f, 0.15686275f, 1f);
        batch.draw(GameAssets.frameBlankAt0y0.getFirstFrame(), 0, 0, 15360, GameProgress.cardSize);

        // Resets the tint so the background and entities are drawn in their own colours.
        batch.setColor(1f, 1f, 1f, 1f);
        batch.draw(GameAssets.backgroundMainTexture, 0, GameProgress.cardSize, 0, 0, 15360, 720);

        // Render Items
        renderer.drawEntities(delta, camera, true);

        batch.end();

    }


    /**
     * Scroll and hint handling run before the tooltip and system updates; the exit check and
     * camera clamp come last, so the frame drawn afterwards uses the clamped camera.
     */
    private void updateWorld(float delta) {

        updateScroll(delta);

        // The tap hint is removed outright as soon as the sort controller reports that a rune was
        // added to the deck.
        if (tapHintId != 0 && sortController.runeAdded) {
            world.removeEntity(tapHintId);
            tapHintId = 0;
        }

        elapsedTime += delta;

        updateTooltip();

        deckLogic.update(delta);
        sortController.render(delta);

        if (scrollHandler != null) scrollHandler.update(delta);

        Spawner spawner = world.getComponent(backButtonId, Spawner.class);

        // Leaves only when the back entity's right edge is left of x 150 and the slot controller
        // reports the left edge was reached; the deck is saved before the new screen is set.
        if ((int)(spawner.x + spawner.width) < 150 && slotController.reachedLeftEdge) {
            GameProgress.saveDeck();
            MapScreen2 nextScreen = new MapScreen2(game);
            nextScreen.slideIn(1, 100f);
            game.setScreen(nextScreen);
        }

        // Keeps the 1280-wide view inside the world: with half-width 640, the centre stays between
        // 640 and 14720, so the view spans 0..1280 at the left end and 14080..15360 at the right.
        if (camera.position.x < 640) camera.position.x = 640;
        if (camera.position.x > 15360-640) camera.position.x = 15360-640;
    }

    float dragTime = 0f;
    boolean showScrollHint = true;
    int scrollHintId = 0;

    /**
     * dragTime grows only while the camera rests at the left limit and the hint is still allowed.
     * After 5 seconds it creates the "Drag to scroll" text; if the condition lapses, the text is
     * handed off to fade with Speed(0) and a 0.2 s Timer.
     */
    private void updateScroll(float delta) {
        if (camera.position.x <= 640 && showScrollHint) {
            dragTime += delta;
        } else {
            dragTime = 0f;
        }
        if (dragTime > 5f && scrollHintId == 0) {
            scrollHintId = entityFactory.createText(GameProgress.smallFont, "<-- Drag to scroll", 86, GameProgress.cardSize*3+30);
            world.removeComponent(scrollHintId, Speed.class);
            world.addComponent(scrollHintId, new Spread(100, 1f));
        } else if (dragTime <= 5f && scrollHintId != 0) {
            world.addComponent(scrollHintId, new Speed(0f));
            world.addComponent(scrollHintId, new Timer(0.2f, 1));
            scrollHintId = 0;
        }
        // showScrollHint is never set back to true, so the hint stops for good after the first
        // scroll or once a key box is open.
        if (camera.position.x > 640 || sortController.keyboxEntity != 0) {
            showScrollHint = false;
        }

        // The tap hint is released to fade once the player scrolls away from the start.
        if (tapHintId != 0 && camera.position.x > 640) {
            world.addComponent(tapHintId, new Speed(0f));
            tapHintId = 0;
        }

    }

    /**
     * Spawns the owned runes as cards in EntryScoreComparator order, and then adds the back
     * entity, bar, Done slot, sort buttons and clear and random buttons.
     */
    private void buildDeckList(){

        entityFactory.createLabel(300, GameProgress.cardSize +300, "Key...", 5, -50);
        entityFactory.createLabel(10, GameProgress.cardSize +180, "Back", 5, -50);

        Spawner hero = GameProgress.cardDatabase.getComponent(GameProgress.currentHeroId, Spawner.class);
        // Spawned at x = -hero.width, so its right edge starts at 0, just off the left side of the
        // view.
        backButtonId = entityFactory.spawnEntity(0 - hero.width, GameProgress.cardSize *2+90, false, GameProgress.currentHeroId);
        world.removeComponent(backButtonId, Tween.class);
        world.removeComponent(backButtonId, Flag.class);
        world.addComponent(backButtonId, new Range(1000));

        if (!GameProgress.getFlag("hasRuneVisit")) {
            GameProgress.setFlag("hasRuneVisit", true);
        }

        // Every card with an Upgrade component in the card database is a candidate; ones missing
        // from runeCounts or with a count of 0 are skipped below.
        HashMap<Integer, Upgrade> upgradeMap = (HashMap<Integer, Upgrade>)GameProgress.cardDatabase.components.get(Upgrade.class);
        Set<Map.Entry<Integer, Upgrade>> upgradeList = upgradeMap.entrySet();
        ArrayList<Map.Entry<Integer, Upgrade>> array = new ArrayList<Map.Entry<Integer, Upgrade>>();
        array.addAll(upgradeList);
        float x = 640;
        Collections.sort(array, new EntryScoreComparator());
        for (Map.Entry<Integer, Upgrade> entry : array) {
            int entityId = entry.getKey();
            if (!(GameProgress.runeCounts.containsKey(entityId) && (int)GameProgress.runeCounts.get(entityId) > 0))
                continue;
            int id = entityFactory.spawnEntity(x, topY, false, entityId);
            world.addComponent(id, new Wander(15));
            world.removeComponent(id, Tween.class);
            world.removeComponent(id, Speed.class);
            String description = GameProgress.buildCardDescription(entityId);
            GlyphLayout layout = new GlyphLayout(GameProgress.largeFont, description);
            Spawner cardSpawner = world.getComponent(id, Spawner.class);
            // Each slot is wide enough for the card plus 80 or for the description plus 52,
            // whichever is larger: a 100-wide card with 200-wide text gets max(180, 252) = 252.
            float slotSize = Math.max(cardSpawner.width + 80, layout.width + 8*4 + 16 + 4);

            // x marks the start of the next slot, and the card is moved right by half its slot;
            // the first card starts at 640, half a view width from the left edge.
            x = x + slotSize;
            cardSpawner.x += (slotSize/2);

            // The "Tap to add" hint is attached only to the starter spell, and only while the deck
            // is empty; Float.MAX_VALUE keeps it up until it is removed.
            if (entityId == SpellVariantTwo.spellId && GameProgress.deckIds.size() == 0) {
                tapHintId = entityFactory.createHint(id, "Tap to\nadd", Float.MAX_VALUE);
                world.removeComponent(tapHintId, Dead.class);
            }
        }
        int id = world.createEntity();
        world.addComponent(id, new Sprite(GameAssets.frameDeckRuneBar));
        Spawner barBounds = new Spawner(1280, GameProgress.cardSize * 2);
        barBounds.depth = 50000;
        world.addComponent(id, barBounds);
        world.addComponent(id, new Dead());

        id = world.createEntity();
        addCardSlot(0, GameAssets.doneIcon, "Done", "save");

        // Sort buttons are placed right to left, 70 apart: "speed" at 1210, down to "cost" at 1280
        // - 420 = 860.
        buttonSize = 70;
        addSortButton(1280 - buttonSize*1, null, "Ã", "speed");
        addSortButton(1280 - buttonSize*2, null, "Ä", "range");
        addSortButton(1280 - buttonSize*3, null, "Ò", "dps");
        addSortButton(1280 - buttonSize*4, null, "À", "damage");
        addSortButton(1280 - buttonSize*5, GameAssets.healthIcon, "", "health");
        addSortButton(1280 - buttonSize*6, GameAssets.costIcon, "", "cost");

        // The clear and random buttons stack at the bottom left, each a cardSize square, with
        // random placed directly above clear.
        int clearButton = entityFactory.createButton(0, 0, GameProgress.cardSize, GameProgress.cardSize, GameAssets.clearAllIcon, "clearall");
        world.addComponent(clearButton, new Label(GameProgress.mediumFont, "Clear\nAll", 0, 0));
        world.addComponent(clearButton, new Flag());

        int randomize = entityFactory.createButton(0, GameProgress.cardSize, GameProgress.cardSize, GameProgress.cardSize, GameAssets.randomizeIcon, "randomize");
        world.addComponent(randomize, new Label(GameProgress.mediumFont, "RND", 0, 10));
        world.addComponent(randomize, new Flag());

        // Gives each Position a random time between 0 and its period, so cards start at varied
        // heights.
        for (Position position : world.getComponents(Position.class)) {
            position.time = (float)(position.period * Math.random());
        }

    }

    /**
     * Finds the topmost targetable entity at the camera centre and the height topY. When the sort
     * controller signals a finished layout, the last hovered card is used instead, so its tooltip
     * is rebuilt at its new position. Any old tooltip and badges are handed off to fade before the
     * new ones are created.
     */
    private void updateTooltip() {
        int hoveredId = deckLogic.findTopTargetable(camera.position.x, topY, false);

        // Render hint when mouse enters a new card slot
        // Render hint when layout is rendered
        if (sortController.layoutReady && lastHoveredId != 0) {
            hoveredId = lastHoveredId;
        }

        Health health = world.getComponent(hoveredId, Health.class);
        // Only cards with Health get a tooltip; empty space or other entities leave the current
        // one in place.
        if (health != null && (hoveredId != lastHoveredId || sortController.layoutReady)) {

            if (tooltipId != 0) {
                world.addComponent(tooltipIconId, new Speed(0f));
                world.addComponent(tooltipCountId, new Speed(0f));
                world.addComponent(tooltipId, new Speed(0f));
            }

            // Create a new tooltip
            tooltipId = world.createEntity();

            String description = GameProgress.buildCardDescription(health.cardId);
            GlyphLayout layout = new GlyphLayout(GameProgress.largeFont, description);

            Spawner cardSpawner = world.getComponent(hoveredId, Spawner.class);
            int width = (int) layout.width + 8*4;
            int height = (int) layout.height + 1;
            // Centres the tooltip over the card: a card at x 700 with width 100 and a 252-wide
            // tooltip gives 700 + 50 - 126 = 624.
            float x = cardSpawner.x + (cardSpawner.width/2) - width/2;
            float y = cardSpawner.y + cardSpawner.height + 5;

            Position position = world.getComponent(hoveredId, Position.class);
            // The card's bob and motion offsets are added so the tooltip follows the card's drawn
            // height, not only its spawn y.
            if (position != null)
                y += position.offset;

            Particle particle = world.getComponent(hoveredId, Particle.class);
            if (particle != null) {
                y += particle.offsetY;
            }

            Acceleration accel = world.getComponent(hoveredId, Acceleration.class);
            if (accel != null) {
                y += accel.offsetY;
            }

            int padding = 20;

            // keep the tooltip below the top edge of the screen
            int maxDown = 720 - (height + padding*2) - 25;
            // For a 40-high description, maxDown = 720 - 80 - 25 = 615, so the 80-high box ends at
            // 695 at most.
            y = Math.min(maxDown, y);

            Spawner spawner = new Spawner(x, y, width, height + padding*2);
            spawner.depth = -10000;
            world.addComponent(tooltipId, spawner);

            Label label = new Label(GameProgress.largeFont, description, padding/2, 0);
            label.alignment = com.badlogic.gdx.utils.Align.left;
            world.addComponent(tooltipId, label);

            world.addComponent(tooltipId, new Tween2(0.3f/2f, 1));
            world.addComponent(tooltipId, new Timer(0.3f, 1));
            world.addComponent(tooltipId, new Sprite(GameAssets.frameBlackRune));

            Tween tween = GameProgress.cardDatabase.getComponent(health.cardId, Tween.class);
            if (tween != null) {
                world.addComponent(tooltipId, new Tween(tween.max).start());
            }

            Upgrade upgrade = GameProgress.cardDatabase.getComponent(health.cardId, Upgrade.class);
            // -1 marks a card without an Upgrade component, and is passed to the level badge.
            int level = upgrade != null ? upgrade.level : -1;

            // Copies still free to add: owned count minus copies already in the deck.
            int remaining = GameProgress.getRuneCount(health.cardId) - GameProgress.countOccurrences(GameProgress.deckIds, health.cardId);

            // Both badges are positioned relative to tooltipId, centred horizontally; the count
            // badge sits 36 above the level badge.
            tooltipIconId = entityFactory.createBadge(tooltipId, level, width/2, -(height + padding*2)/2);
            world.addComponent(tooltipIconId, new Tween2(0.3f/2f, 1));
            world.addComponent(tooltipIconId, new Timer(0.3f, 1));
            world.removeComponent(tooltipIconId, Dead.class);

            tooltipCountId = entityFactory.createBadge(tooltipId, 4, width/2, -(height + padding*2)/2+36);
            world.addComponent(tooltipCountId, new Label(GameProgress.largeFont, "x"+remaining, 0, 0));
            world.removeComponent(tooltipCountId, Dead.class);
            world.addComponent(tooltipCountId, new Sprite(GameAssets.frameButtonAt0y0));

            world.addComponent(tooltipCountId, new Tween2(0.3f/2f, 1));
            world.addComponent(tooltipCountId, new Timer(0.3f, 1));

            // Remember this hover
            lastHoveredId = hoveredId;

            // Cleared so a single relayout signal causes exactly one rebuild.
            sortController.layoutReady = false;
        }

    }

    /**
     * If updateWorld switched screens during this frame, this screen disposes itself after drawing
     * its last frame.
     */
    @Override
    public void render(float delta) {
        updateWorld(delta);

        drawFrame(delta);

        if (game.getScreen() != this) {
            dispose();
        }
    }

    /**
     * The true flag re-centres the camera in the viewport; the camera is then moved onto the back
     * entity so the view starts at the hero.
     */
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
        Spawner backSpawner = world.getComponent(backButtonId, Spawner.class);
        camera.position.set(backSpawner.x + backSpawner.width/2, 720/2, 0);
    }

    /**
     * Sorts all Upgrade entities first with FloatComparator and then by the category.
     * Collections.sort is stable, so ties keep the first order, and an unknown category keeps that
     * first order alone. Cards are then placed from x 640 with a 0.5 s Tween2 each, and the
     * tooltip and tap hint are faded because the cards have moved.
     */
    public void sortCards(String category) {

        ArrayList<Integer> sortedEntities = new ArrayList<Integer>();
        sortedEntities.addAll(world.getEntityIds(Upgrade.class));

        Collections.sort(sortedEntities, new FloatComparator(world));

        if (category == "cost") {
            Collections.sort(sortedEntities, new IndexComparator(world));
        } else if (category == "damage") {
            Collections.sort(sortedEntities, new ScoreComparator(world));
        } else if (category == "dps") {
            Collections.sort(sortedEntities, new RatioComparator(world));
        } else if (category == "range") {
            Collections.sort(sortedEntities, new WeightComparator(world));
        } else if (category == "health") {
            Collections.sort(sortedEntities, new DepthComparator(world));
        } else if (category == "speed") {
            Collections.sort(sortedEntities, new LevelComparator(world));
        }

        float x = 640;

        for (int id : sortedEntities) {
            Health health = world.getComponent(id, Health.class);

            // Entities without Health keep their place and take up no slot.
            if (health != null) {

                String description = GameProgress.buildCardDescription(health.cardId);
                GlyphLayout layout = new GlyphLayout(GameProgress.largeFont, description);
                Spawner cardSpawner = world.getComponent(id, Spawner.class);
                float slotSize = Math.max(cardSpawner.width + 80, layout.width + 8*4 + 16 + 4);
                world.addComponent(id, new Tween2(0.5f, 1));

                cardSpawner.x = x;
                x += slotSize;
            }
        }

        // Remove the tooltip
        if (tooltipId != 0) {
            world.addComponent(tooltipIconId, new Speed(0f));
            world.addComponent(tooltipCountId, new Speed(0f));
            world.addComponent(tooltipId, new Speed(0f));
            tooltipId = 0;
        }


        if (tapHintId != 0) {
            world.addComponent(tapHintId, new Speed(0f));
            tapHintId = 0;
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Re-centres the camera on the back entity, as in resize.
     */
    @Override
    public void resume() {
        Spawner backSpawner = world.getComponent(backButtonId, Spawner.class);
        camera.position.set(backSpawner.x + backSpawner.width/2, 720/2, 0);
    }

    /**
     * Only the ShapeRenderer holds native resources and is disposed; the other references are
     * dropped. The batch belongs to game and is left open.
     */
    @Override
    public void dispose() {
        shapeRenderer.dispose();
        shapeRenderer = null;
        world = null;
        entityFactory = null;
        renderer = null;
        deckLogic = null;
        camera = null;
        viewport = null;
        slotController = null;
    }


}
