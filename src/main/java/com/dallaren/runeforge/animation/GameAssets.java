/*
 * Loads the game's sounds, music, textures, one pixmap and four bitmap fonts into public static
 * fields that the rest of the program reads directly. loadAll does all the loading in one fixed
 * pass. It opens files through Gdx.files.internal and creates textures through loadTexture. It
 * then cuts the sprite-sheet textures into single-region Animation objects, using TextureRegion
 * rectangles given in pixels. The fonts are stored in GameProgress, not here, and texture filters
 * are set near the end, after the regions that share those textures already exist. Every field
 * stays null until loadAll runs, and loadAll must run after the libGDX application has started,
 * because creating textures and fonts needs its graphics context.
 */
package com.dallaren.runeforge.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dallaren.runeforge.progress.GameProgress;

/**
 * All members are static, so the loaded assets act as shared global state: any class reaches them
 * through the class name, with no instance and no lookup step.
 */
public class GameAssets {

    /**
     * Frames cut from sprites16Texture. Each name gives the region's top-left x and y in pixels;
     * for example frameSprites16At48y0 is built in loadAll from the 16 × 16 region at (48, 0).
     * Width and height are not part of the name.
     */
    public static Animation frameSprites16At0y0;
    public static Animation frameSprites16At16y0;
    public static Animation frameSprites16At32y0;
    public static Animation frameSprites16At48y0;
    public static Animation frameSprites16At64y0;
    public static Animation frameSprites16At80y0;
    public static Animation frameSprites16At112y0;
    public static Animation frameSprites16At128y0;
    public static Animation frameSprites16At144y0;
    public static Animation frameSprites16At160y0;
    public static Animation frameSprites16At176y0;
    public static Animation frameSprites16At192y0;
    public static Animation frameSprites16At208y0;
    public static Animation frameSprites16At224y0;
    /**
     * Frames cut from sprites32Texture. Most are 32 × 32, but the ones at x 192 and 256 are 64
     * wide, so the name alone does not give the region's size.
     */
    public static Animation frameSprites32At0y0;
    public static Animation frameSprites32At64y0;
    public static Animation frameSprites32At96y0;
    public static Animation frameSprites32At128y0;
    public static Animation frameSprites32At160y0;
    public static Animation frameSprites32At192y0;
    public static Animation frameSprites32At256y0;
    public static Animation frameSprites32At320y0;
    public static Animation frameSprites32At352y0;
    public static Animation frameSprites32At384y0;
    /**
     * Frames cut from sprites64Texture. In loadAll their rows start at y = 0, 66, 132, 198 and
     * 264, so rows are 66 pixels apart, 2 more than the usual 64-pixel cell height. A few names,
     * such as At1y66 or At641y132, start one pixel to the right of the 64-pixel column grid, and
     * loadAll uses those exact x values.
     */
    public static Animation frameSprites64At0y0;
    public static Animation frameSprites64At1280y66;
    public static Animation frameSprites64At1472y66;
    public static Animation frameSprites64At256y0;
    public static Animation frameSprites64At0y198;
    public static Animation frameSprites64At384y0;
    public static Animation frameSprites64At448y0;
    public static Animation frameSprites64At512y0;
    public static Animation frameSprites64At576y0;
    public static Animation frameSprites64At640y0;
    public static Animation frameSprites64At704y0;
    public static Animation frameSprites64At768y0;
    public static Animation frameSprites64At832y0;
    public static Animation frameSprites64At896y0;
    public static Animation frameSprites64At960y0;
    public static Animation frameSprites64At1024y0;
    public static Animation frameSprites64At1152y0;
    public static Animation frameSprites64At1216y0;
    public static Animation frameSprites64At1280y0;
    public static Animation frameSprites64At1728y0;
    public static Animation frameSprites64At1408y0;
    public static Animation frameSprites64At448y198;
    public static Animation frameSprites64At512y198;
    public static Animation frameSprites64At384y198;
    public static Animation frameSprites64At1664y0;
    public static Animation frameSprites64At1792y0;
    public static Animation frameSprites64At1856y0;
    public static Animation frameSprites64At1920y0;
    public static Animation frameSprites64At1984y0;
    /**
     * The y66 group comes from the second row of sprites64Texture, which begins 66 pixels below
     * the first.
     */
    public static Animation frameSprites64At1y66;
    public static Animation frameSprites64At64y66;
    public static Animation frameSprites64At128y66;
    public static Animation frameSprites64At192y66;
    public static Animation frameSprites64At320y66;
    public static Animation frameSprites64At448y66;
    public static Animation frameSprites64At576y66;
    public static Animation frameSprites64At640y66;
    public static Animation frameSprites64At704y66;
    public static Animation frameSprites64At768y66;
    public static Animation frameSprites64At832y66;
    public static Animation frameSprites64At896y66;
    public static Animation frameSprites64At960y66;
    public static Animation frameSprites64At1024y66;
    public static Animation frameSprites64At1088y66;
    public static Animation frameSprites64At1152y66;
    public static Animation frameSprites64At1216y66;
    public static Animation frameSprites64At1344y66;
    public static Animation frameSprites64At1408y66;
    public static Animation frameSprites64At1536y66;
    public static Animation frameSprites64At1600y66;
    public static Animation frameSprites64At1792y66;
    public static Animation frameSprites64At1856y66;
    /**
     * The y132 group comes from the third row of sprites64Texture, at 2 × 66 = 132.
     */
    public static Animation frameSprites64At0y132;
    public static Animation frameSprites64At128y132;
    public static Animation frameSprites64At192y132;
    public static Animation frameSprites64At256y132;
    public static Animation frameSprites64At320y132;
    public static Animation frameSprites64At384y132;
    public static Animation frameSprites64At448y132;
    public static Animation frameSprites64At512y132;
    public static Animation frameSprites64At576y132;
    public static Animation frameSprites64At641y132;
    public static Animation frameSprites64At704y132;
    public static Animation frameSprites64At768y132;
    public static Animation frameSprites64At832y132;
    public static Animation frameSprites64At896y132;
    public static Animation frameSprites64At960y132;
    public static Animation frameSprites64At1024y132;
    public static Animation frameSprites64At1088y132;
    public static Animation frameSprites64At1152y132;
    public static Animation frameSprites64At1216y132;
    public static Animation frameSprites64At1280y132;
    public static Animation frameSprites64At1344y132;
    public static Animation frameSprites64At1408y132;
    public static Animation frameSprites64At1472y132;
    public static Animation frameSprites64At1536y132;
    public static Animation frameSprites64At1600y132;
    public static Animation frameSprites64At1664y132;
    public static Animation frameSprites64At1729y132;
    /**
     * The y198 group comes from the fourth row of sprites64Texture, at 3 × 66 = 198.
     */
    public static Animation frameSprites64At64y198;
    public static Animation frameSprites64At128y198;
    public static Animation frameSprites64At192y198;
    public static Animation frameSprites64At256y198;
    public static Animation frameSprites64At320y198;
    public static Animation frameSprites64At576y198;
    public static Animation frameSprites64At640y198;
    public static Animation frameSprites64At704y198;
    public static Animation frameSprites64At768y198;
    public static Animation frameSprites64At896y198;
    public static Animation frameSprites64At1024y198;
    public static Animation frameSprites64At1152y198;
    public static Animation frameSprites64At1216y198;
    public static Animation frameSprites64At1280y198;
    public static Animation frameSprites64At1345y198;
    public static Animation frameSprites64At1472y198;
    public static Animation frameSprites64At1600y198;
    public static Animation frameSprites64At1728y198;
    public static Animation frameSprites64At1856y198;
    public static Animation frameSprites64At1984y198;
    /**
     * The y264 group comes from the fifth row of sprites64Texture, at 4 × 66 = 264.
     */
    public static Animation frameSprites64At0y264;
    public static Animation frameSprites64At65y264;
    public static Animation frameSprites64At129y264;
    public static Animation frameSprites64At192y264;
    public static Animation frameSprites64At256y264;
    public static Animation frameSprites64At320y264;
    public static Animation frameSprites64At384y264;
    public static Animation frameSprites64At448y264;
    public static Animation frameSprites64At512y264;
    public static Animation frameSprites64At576y264;
    public static Animation frameSprites64At704y264;
    public static Animation frameSprites64At832y264;
    public static Animation frameSprites64At897y264;
    public static Animation frameSprites64At961y264;
    public static Animation frameSprites64At1025y264;
    /**
     * Frames cut from sprites128Texture. Their sizes differ (64 × 128, 96 × 96, 64 × 112, 64 ×
     * 64), so the name gives only the top-left corner.
     */
    public static Animation frameSprites128At0y0;
    public static Animation frameSprites128At64y0;
    public static Animation frameSprites128At256y0;
    public static Animation frameSprites128At320y0;
    public static Animation frameSprites128At416y0;
    /**
     * Both fields start at (0, 0) of sprites256Texture but differ in size: Single is a 1 × 1
     * region and Wide is a 128 × 156 region.
     */
    public static Animation frameSprites256At0y0Single;
    public static Animation frameSprites256At0y0Wide;
    public static Animation frameSprites256At128y0;
    public static Animation frameSprites256At256y0;
    public static Animation frameSprites256At384y0;
    public static Animation frameSprites256At512y0;
    public static Animation frameSprites256At640y0;
    public static Animation frameSprites256At768y0;
    public static Animation frameSprites256At1024y0;
    public static Animation frameSprites256At1152y0;
    public static Animation frameSprites256At1280y0;
    public static Animation frameSprites256At1408y0;
    public static Animation frameSprites256At1536y0;
    public static Animation frameSprites256At1792y0;
    public static Animation frameSprites256At1920y0;
    public static Animation frameSprites256At0y256;
    public static Animation frameSprites256At128y256;
    /**
     * Two tall strips from sprites1024Texture, each 64 pixels wide and 1024 high, placed side by
     * side at x 0 and 64.
     */
    public static Animation frameSprites1024At0y0;
    public static Animation frameSprites1024At64y0;
    /**
     * Frames from the first row of buttonTexture, on a 128-pixel column step: x = 128 × column, so
     * At896y0 is column 7.
     */
    public static Animation frameButtonAt0y0;
    public static Animation frameButtonAt128y0;
    public static Animation frameButtonAt384y0;
    public static Animation frameButtonAt512y0;
    public static Animation frameButtonAt640y0;
    public static Animation frameButtonAt768y0;
    public static Animation frameButtonAt896y0;
    public static Animation frameButtonAt1024y0;
    public static Animation frameButtonAt1152y0;
    public static Animation frameButtonAt1280y0;
    public static Animation frameButtonAt1408y0;
    /**
     * A 1 × 1 region of blankTexture, built from its own texture file rather than from a shared
     * sheet.
     */
    public static Animation frameBlankAt0y0;
    public static Animation frameBulletAt0y0;
    public static Animation frameShadowAt0y0;
    /**
     * These four frames each come from a texture of their own, built in loadAll right after that
     * texture is loaded.
     */
    public static Animation frameBlackRune;
    public static Animation frameBlackRuneSquare;
    public static Animation frameGemBar;
    public static Animation frameDeckRuneBar;
    public static Animation reserveFrame;
    /**
     * The 21 fields from archerAnimation through tooltipAnimation all come from the sixth row of
     * sprites64Texture, one 64 × 64 cell each, in declaration order. The x value is 64 × position:
     * archerAnimation is at 0 × 64 = 0, and tooltipAnimation is at 20 × 64 = 1280.
     */
    public static Animation archerAnimation;
    public static Animation batAnimation;
    public static Animation bossAnimation;
    public static Animation goblinAnimation;
    public static Animation golemAnimation;
    public static Animation impAnimation;
    public static Animation skeletonAnimation;
    public static Animation slimeAnimation;
    public static Animation spiritAnimation;
    public static Animation totemAnimation;
    public static Animation cannonAnimation;
    public static Animation impactAnimation;
    public static Animation blockedAnimation;
    public static Animation badgeAnimation;
    public static Animation bannerAnimation;
    public static Animation buttonAnimation;
    public static Animation dialogAnimation;
    public static Animation progressBarAnimation;
    public static Animation scrollBarAnimation;
    public static Animation sliderAnimation;
    public static Animation tooltipAnimation;
    /**
     * meteorAnimation and both markers are cut from sprites128Texture; the markers sit on its
     * second row at y = 128.
     */
    public static Animation meteorAnimation;
    public static Animation sourceMarker;
    public static Animation targetMarker;
    /**
     * Cut from the second row of sprites32Texture at y = 32, below the 32-pixel-high first row.
     */
    public static Animation trailDot;
    /**
     * labelBox and the five icons below it share the second row of buttonTexture, one 128 × 128
     * cell each, at x 0, 128, 256, 384, 512 and 640.
     */
    public static Animation labelBox;
    public static Animation doneIcon;
    public static Animation costIcon;
    public static Animation healthIcon;
    public static Animation clearAllIcon;
    public static Animation randomizeIcon;
    /**
     * Sheet textures that many frames share. Each TextureRegion keeps a reference to its texture,
     * so a filter change on a sheet applies to all frames cut from it, including frames cut before
     * the change.
     */
    public static Texture sprites16Texture;
    public static Texture sprites32Texture;
    public static Texture sprites64Texture;
    public static Texture sprites128Texture;
    public static Texture sprites256Texture;
    public static Texture sprites1024Texture;
    public static Texture buttonTexture;
    /**
     * blankTexture, shadowTexture, bulletTexture and deckRuneBarTexture each feed one region in
     * loadAll.
     */
    public static Texture blankTexture;
    public static Texture shadowTexture;
    public static Texture bulletTexture;
    public static Texture deckRuneBarTexture;
    /**
     * Music objects in libGDX stream their file during playback instead of decoding it all at
     * once. loadAll sets looping and volume on each track, and those settings stay with the object
     * for later play calls.
     */
    public static Music battleThemeMusic;
    public static Music winterThemeMusic;

    /**
     * Sound objects in libGDX are decoded fully into memory when created, which suits short clips.
     * One Sound can play several overlapping instances, and each play call returns its own id.
     */
    public static Sound sfxThwack;
    public static Sound sfxMortar;
    public static Sound sfxArrowRightToLeft;
    public static Sound sfxLightningStrike;
    public static Sound sfxComet;
    public static Sound sfxBigBomb;
    public static Sound sfxHo;
    public static Sound sfxIceHitGround;
    public static Sound sfxRightHook;
    public static Sound sfxRandomEffect2;
    public static Sound sfxLaserBeam;
    public static Sound sfxClick1;
    public static Sound sfxClick2;
    public static Sound sfxSpearThrow;
    public static Sound sfxMp5Firing;
    public static Sound sfxArrow;
    public static Sound sfxPutterGolfBall;
    public static Sound sfxSplatAndSquirt;
    public static Sound sfxSmallFireball;
    public static Sound sfxToxicGoo;
    public static Sound sfxClickOne;
    public static Sound sfxWarp;
    public static Sound sfxFanfare;
    public static Sound sfxAnnuletOfAbsorption;
    public static Sound sfxSwordSwipe;
    public static Sound sfxRandomEffect28;
    public static Sound sfxPreStartRace;
    public static Sound sfxStartRace;
    public static Sound sfxDoorClose;
    public static Sound sfxRemix;
    public static Sound sfxCharge;
    public static Sound sfxImpactSplat;
    public static Sound sfxDunDunDun;
    public static Sound sfxCartoonHit;
    public static Sound sfxGrenade;
    public static Sound sfxBoingSpring;
    public static Sound sfxBubbling;

    /**
     * Opens the file from the application's internal assets and creates a texture with mipmaps
     * generated, which is what the true argument asks for. The pixel data is uploaded at
     * construction, so this needs the graphics context. If the file is missing or unreadable,
     * libGDX throws a GdxRuntimeException instead of returning null. The new texture keeps
     * libGDX's default filter until a caller changes it.
     */
    public static Texture loadTexture(String filename) {
        return new Texture(Gdx.files.internal(filename), true);
    }

    /**
     * Background textures. Only backgroundMainTexture gets a wrap mode in loadAll, and none of
     * these get a filter change there.
     */
    public static Texture backgroundMainTexture;
    public static Texture backgroundSplashTexture;
    public static Texture background2Texture;
    public static Texture background3Texture;
    public static Texture gameBackgroundTexture;
    /**
     * Each of these textures holds one image. Its single frame is built right after it loads, and
     * the filter is set just after that for the two rune textures.
     */
    public static Texture blackRuneTexture;
    public static Texture gemBarTexture;
    public static Texture blackRuneSquareTexture;
    /**
     * A Pixmap holds decoded pixels in CPU memory and, unlike a Texture, is not uploaded for
     * drawing by this code.
     */
    public static Pixmap cursorDownImage;

    /**
     * Fills every field in one pass: audio first, then backgrounds and single-image textures with
     * their frames, then the sprite sheets and all region cuts, then fonts into GameProgress, then
     * filters. Each TextureRegion needs its texture already loaded, so a region line cannot move
     * above its loadTexture call. An exception from a missing file stops the method at that point,
     * and fields assigned after it stay null. Calling it again creates new objects and overwrites
     * the fields.
     */
    public static void loadAll() {

        // newMusic only prepares the stream here; playback starts when some other code calls play
        // on the track.
        battleThemeMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/battleThemeA.mp3"));
        winterThemeMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/Simple-4(Winter).mp3"));

        // Paths are relative to the internal assets folder. Names with spaces or symbols are
        // passed exactly as written, so renaming a file on disk requires the same change here.
        sfxThwack = Gdx.audio.newSound(Gdx.files.internal("sound/thwack.wav"));
        sfxMortar = Gdx.audio.newSound(Gdx.files.internal("sound/mortor.wav"));
        sfxArrowRightToLeft = Gdx.audio.newSound(Gdx.files.internal("sound/Arrow Right To Left-SoundBible.com-1911411231.wav"));
        sfxLightningStrike = Gdx.audio.newSound(Gdx.files.internal("sound/58684^lightning_strike_01.wav"));
        sfxComet = Gdx.audio.newSound(Gdx.files.internal("sound/Comet-SoundBible.com-1256431940.wav"));
        sfxBigBomb = Gdx.audio.newSound(Gdx.files.internal("sound/Big Bomb-SoundBible.com-1219802495.wav"));
        sfxHo = Gdx.audio.newSound(Gdx.files.internal("sound/709974_SOUNDDOGS__ho.wav"));
        sfxIceHitGround = Gdx.audio.newSound(Gdx.files.internal("sound/ice-hit-ground-01.wav"));
        sfxRightHook = Gdx.audio.newSound(Gdx.files.internal("sound/Right Hook-SoundBible.com-1406389182.wav"));
        sfxRandomEffect2 = Gdx.audio.newSound(Gdx.files.internal("sound/41 Random Sound Effects/Sounds/2.wav"));
        sfxLaserBeam = Gdx.audio.newSound(Gdx.files.internal("sound/science_fiction_laser_gun_or_beam_fire_version_3.wav"));
        sfxClick1 = Gdx.audio.newSound(Gdx.files.internal("sound/rpg/click_1.wav"));
        sfxClick2 = Gdx.audio.newSound(Gdx.files.internal("sound/rpg/click_2.wav"));
        sfxSpearThrow = Gdx.audio.newSound(Gdx.files.internal("sound/spear_throw-Alex_Example-2064202968.wav"));
        sfxMp5Firing = Gdx.audio.newSound(Gdx.files.internal("sound/MP5 Firing-SoundBible.com-434501860.wav"));
        sfxArrow = Gdx.audio.newSound(Gdx.files.internal("sound/Arrow-SoundBible.com-1760405458.wav"));
        sfxPutterGolfBall = Gdx.audio.newSound(Gdx.files.internal("sound/Putter Golf Ball-SoundBible.com-1207317863.wav"));
        sfxSplatAndSquirt = Gdx.audio.newSound(Gdx.files.internal("sound/Splat And Squirt-SoundBible.com-2136633229.wav"));
        sfxSmallFireball = Gdx.audio.newSound(Gdx.files.internal("sound/Small Fireball-SoundBible.com-1381880822.wav"));
        sfxToxicGoo = Gdx.audio.newSound(Gdx.files.internal("sound/Toxic Goo-SoundBible.com-392739082.wav"));
        sfxClickOne = Gdx.audio.newSound(Gdx.files.internal("sound/click_one.wav"));
        sfxWarp = Gdx.audio.newSound(Gdx.files.internal("sound/warp.wav"));
        sfxFanfare = Gdx.audio.newSound(Gdx.files.internal("sound/fanfare10.wav"));
        sfxAnnuletOfAbsorption = Gdx.audio.newSound(Gdx.files.internal("sound/133008__sounduser__annulet-of-absorption.wav"));
        sfxSwordSwipe = Gdx.audio.newSound(Gdx.files.internal("sound/sword_swipe.wav"));
        sfxRandomEffect28 = Gdx.audio.newSound(Gdx.files.internal("sound/41 Random Sound Effects/Sounds/28.wav"));
        // These two clips are .ogg files, while most others are .wav; libGDX's Sound accepts both
        // formats.
        sfxPreStartRace = Gdx.audio.newSound(Gdx.files.internal("sound/soundmaker-(Pat Placeholder Bell)-pre_start_race.ogg"));
        sfxStartRace = Gdx.audio.newSound(Gdx.files.internal("sound/soundmaker-(Pat Placeholder Bell)-start_race.ogg"));
        sfxDoorClose = Gdx.audio.newSound(Gdx.files.internal("sound/door-1-close.wav"));
        sfxRemix = Gdx.audio.newSound(Gdx.files.internal("sound/90354__mixeruser__remix-of-34301-otheruser-secundotempore2-1stbit-remix-brighter.wav"));
        sfxCharge = Gdx.audio.newSound(Gdx.files.internal("sound/charge.wav"));
        sfxImpactSplat = Gdx.audio.newSound(Gdx.files.internal("sound/impactsplat04.wav"));
        sfxDunDunDun = Gdx.audio.newSound(Gdx.files.internal("sound/45654__sample-artist__dun-dun-dun.wav"));
        sfxCartoonHit = Gdx.audio.newSound(Gdx.files.internal("sound/CartoonHit7.wav"));
        sfxGrenade = Gdx.audio.newSound(Gdx.files.internal("sound/Grenade-SoundBible.com-2124844747.wav"));
        sfxBoingSpring = Gdx.audio.newSound(Gdx.files.internal("sound/boing_spring.wav"));
        sfxBubbling = Gdx.audio.newSound(Gdx.files.internal("sound/Bubbling-SoundBible.com-1684132696.wav"));

        // Looping makes a track restart when it reaches its end. Volume runs from 0 to 1, so 0.7f
        // plays the winter track at 70 % and 0.5f plays the battle track at 50 %.
        winterThemeMusic.setLooping(true);
        winterThemeMusic.setVolume(0.7f);
        battleThemeMusic.setLooping(true);
        battleThemeMusic.setVolume(0.5f);

        // These textures get mipmaps from loadTexture but keep the default filter, because no
        // setFilter call below includes them.
        backgroundMainTexture = loadTexture("BACKGROUND1_CLIPPED.png");
        backgroundSplashTexture = loadTexture("BACKGROUND1_CLIPPED_SPLASH.png");
        gameBackgroundTexture = loadTexture("BACKGROUND1_CLIPPED_GAME.png");
        background3Texture = loadTexture("BACKGROUND3_C.png");
        background2Texture = loadTexture("BACKGROUND2_C.png");
        blackRuneTexture = loadTexture("blackrune.png");
        // Each Animation here is built with a 1f argument and a single region. Region arguments
        // are x, y, width and height in pixels, measured from the texture's top-left corner.
        frameBlackRune = new Animation(1f,
                new TextureRegion(blackRuneTexture, 0, 0, 512, 512));
        // The filter is set after frameBlackRune exists, which still works because the region
        // refers to this same texture object. Linear for both minification and magnification
        // blends neighbouring pixels when the 512 × 512 image is drawn at another size.
        blackRuneTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        blackRuneSquareTexture = loadTexture("blackruneSquare.png");
        // Same pattern as the black rune above: one 512 × 512 region of its own texture, with a
        // linear filter set right after.
        frameBlackRuneSquare = new Animation(1f,
                new TextureRegion(blackRuneSquareTexture, 0, 0, 512, 512));
        blackRuneSquareTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        gemBarTexture = loadTexture("gembar.png");
        // A 344 × 64 region from the top-left of gembar.png. gemBarTexture gets no filter change
        // in this method.
        frameGemBar = new Animation(1f,
                new TextureRegion(gemBarTexture, 0, 0, 344, 64));

        // Wrap modes matter only when texture coordinates fall outside 0 to 1. Horizontally, each
        // repeat is mirrored; vertically, the image repeats unchanged. Draws that stay inside the
        // texture look the same either way.
        backgroundMainTexture.setWrap(TextureWrap.MirroredRepeat, TextureWrap.Repeat);

        // All six sheets must be loaded before any region below uses them. If a region line moved
        // above its sheet's load, TextureRegion would receive a null texture and throw a
        // NullPointerException when it reads the texture's size.
        sprites16Texture = loadTexture("sprites16.png");
        sprites32Texture = loadTexture("sprites32.png");
        sprites64Texture = loadTexture("sprites64.png");
        sprites128Texture = loadTexture("sprites128.png");
        sprites256Texture = loadTexture("sprites256.png");
        sprites1024Texture = loadTexture("sprites1024.png");
        shadowTexture = loadTexture("shadow.png");
        blankTexture = loadTexture("blank.png");
        // A 1 × 1 region at (0, 0) of blank.png, so drawing it at any size stretches that single
        // pixel.
        frameBlankAt0y0 = new Animation(1f,
                new TextureRegion(blankTexture, 0, 0, 1, 1));
        // The pixmap is read and decoded from the file immediately; its blending mode is set at
        // the end of this method.
        cursorDownImage = new Pixmap(Gdx.files.internal("cursor_down_1.png"));
        
        // A 64 × 16 region from the top-left of shadow.png: four times as wide as it is high.
        frameShadowAt0y0 = new Animation(1f,
                new TextureRegion(shadowTexture, 0, 0, 64, 16));
        deckRuneBarTexture = loadTexture("deckrunebar.png");
        // A 1280 × 160 region covering x 0 to 1279 and y 0 to 159 of deckrunebar.png.
        frameDeckRuneBar = new Animation(1f,
                new TextureRegion(deckRuneBarTexture, 0, 0, 1280, 160));
        // bulletTexture and buttonTexture are loaded here, but their frames are cut further down,
        // after the sprite-sheet regions.
        bulletTexture = loadTexture("bullet.png");
        buttonTexture = loadTexture("button.png");

        // Only one pixel, at (0, 0) of sprites256Texture, unlike frameSprites256At0y0Wide, which
        // starts at the same corner.
        frameSprites256At0y0Single = new Animation(1f,
                new TextureRegion(sprites256Texture, 0, 0, 1, 1));
        // The sprites16 row uses x = 16 × column; for example frameSprites16At224y0 is column 14
        // and covers x 224 to 239.
        frameSprites16At0y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 0, 0, 16, 16));
        frameSprites16At16y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 16, 0, 16, 16));
        frameSprites16At32y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 32, 0, 16, 16));
        frameSprites16At48y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 48, 0, 16, 16));
        frameSprites16At64y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 64, 0, 16, 16));
        frameSprites16At80y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 80, 0, 16, 16));
        frameSprites16At112y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 112, 0, 16, 16));
        frameSprites16At128y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 128, 0, 16, 16));
        frameSprites16At144y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 144, 0, 16, 16));
        frameSprites16At160y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 160, 0, 16, 16));
        frameSprites16At176y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 176, 0, 16, 16));
        frameSprites16At192y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 192, 0, 16, 16));
        frameSprites16At208y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 208, 0, 16, 16));
        frameSprites16At224y0 = new Animation(1f,
                new TextureRegion(sprites16Texture, 224, 0, 16, 16));

        // The sprites32 row uses x = 32 × column at y = 0; frameSprites32At128y0 is column 4 and
        // covers x 128 to 159.
        frameSprites32At0y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 0, 0, 32, 32));
        frameSprites32At64y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 64, 0, 32, 32));
        frameSprites32At96y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 96, 0, 32, 32));
        frameSprites32At128y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 128, 0, 32, 32));
        frameSprites32At160y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 160, 0, 32, 32));
        // This region and the next are 64 wide, two columns each: 192 to 255, then 256 to 319. The
        // next 32-wide cut starts right after, at 320.
        frameSprites32At192y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 192, 0, 64, 32));
        frameSprites32At256y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 256, 0, 64, 32));
        frameSprites32At320y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 320, 0, 32, 32));
        frameSprites32At352y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 352, 0, 32, 32));
        frameSprites32At384y0 = new Animation(1f,
                new TextureRegion(sprites32Texture, 384, 0, 32, 32));
        // Starts at y = 32, directly below the 32-pixel-high first row of the sheet.
        trailDot = new Animation(1f,
                new TextureRegion(sprites32Texture, 0, 32, 32, 32));

        // The region is 107 wide, so it covers x 0 to 106. The next cut on this row starts at 256.
        frameSprites64At0y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 0, 0, 107, 64));
        frameSprites64At256y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 256, 0, 64, 64));
        frameSprites64At384y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 384, 0, 64, 64));
        frameSprites64At448y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 448, 0, 64, 64));
        frameSprites64At512y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 512, 0, 64, 64));
        frameSprites64At576y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 576, 0, 64, 64));
        frameSprites64At640y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 640, 0, 64, 64));
        frameSprites64At704y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 704, 0, 64, 64));
        frameSprites64At768y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 768, 0, 64, 64));
        frameSprites64At832y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 832, 0, 64, 64));
        frameSprites64At896y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 896, 0, 64, 64));
        frameSprites64At960y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 960, 0, 64, 64));
        // 128 wide, covering x 1024 to 1151, so the next cut starts at 1152.
        frameSprites64At1024y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1024, 0, 128, 64));
        frameSprites64At1152y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1152, 0, 64, 64));
        frameSprites64At1216y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1216, 0, 64, 64));
        frameSprites64At1280y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1280, 0, 64, 64));
        frameSprites64At1408y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1408, 0, 64, 64));
        frameSprites64At1664y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1664, 0, 64, 64));
        frameSprites64At1728y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1728, 0, 64, 64));
        frameSprites64At1792y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1792, 0, 64, 64));
        frameSprites64At1856y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1856, 0, 64, 64));
        frameSprites64At1920y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1920, 0, 64, 64));
        // 1984 + 64 = 2048, so this region reaches x 2047. The sheet has to be at least 2048
        // pixels wide for the region to stay inside it.
        frameSprites64At1984y0 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1984, 0, 64, 64));
        // x starts at 1, not 0, so the 64-wide region covers x 1 to 64 on the row that begins at y
        // = 66.
        frameSprites64At1y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1, 66, 64, 64));
        // Height 63 instead of 64: this region and the next one cover y 66 to 128.
        frameSprites64At64y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 64, 66, 64, 63));
        frameSprites64At128y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 128, 66, 64, 63));
        // 128 wide, covering x 192 to 319; the next cut on this row starts at 320.
        frameSprites64At192y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 192, 66, 128, 64));
        frameSprites64At320y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 320, 66, 64, 64));
        // 128 wide, covering x 448 to 575; the next cut starts at 576.
        frameSprites64At448y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 448, 66, 128, 64));
        frameSprites64At576y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 576, 66, 64, 64));
        frameSprites64At640y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 640, 66, 64, 64));
        frameSprites64At704y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 704, 66, 64, 64));
        frameSprites64At768y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 768, 66, 64, 64));
        frameSprites64At832y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 832, 66, 64, 64));
        frameSprites64At896y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 896, 66, 64, 64));
        frameSprites64At960y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 960, 66, 64, 64));
        frameSprites64At1024y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1024, 66, 64, 64));
        frameSprites64At1088y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1088, 66, 64, 64));
        frameSprites64At1152y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1152, 66, 64, 64));
        frameSprites64At1216y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1216, 66, 64, 64));
        frameSprites64At1280y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1280, 66, 64, 64));
        // 63 wide, so the region ends at x 1406, one pixel before the 1408 cut.
        frameSprites64At1344y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1344, 66, 63, 64));
        frameSprites64At1408y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1408, 66, 64, 64));
        frameSprites64At1472y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1472, 66, 64, 64));
        frameSprites64At1536y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1536, 66, 64, 64));
        // 62 wide, covering x 1600 to 1661.
        frameSprites64At1600y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1600, 66, 62, 64));
        frameSprites64At1792y66 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1792, 66, 64, 64));
        // 107 wide from x 1856, so it reaches x 1962.
        frameSprites64At1856y66 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1856, 66, 107, 64));
        // 107 wide from x 0 on the y = 132 row; the next cut is at 128, so the two do not meet.
        frameSprites64At0y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 0, 132, 107, 64));
        // Only 32 high, covering y 132 to 163, half the row height.
        frameSprites64At128y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 128, 132, 64, 32));
        frameSprites64At192y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 192, 132, 64, 64));
        frameSprites64At256y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 256, 132, 64, 64));
        frameSprites64At320y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 320, 132, 64, 64));
        frameSprites64At384y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 384, 132, 64, 64));
        // 45 high, covering y 132 to 176.
        frameSprites64At448y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 448, 132, 64, 45));
        frameSprites64At512y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 512, 132, 64, 64));
        frameSprites64At576y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 576, 132, 64, 64));
        // It starts one pixel in, at 641, and is one pixel narrower (63). Since 641 + 63 = 704,
        // its right edge meets the next cut at 704.
        frameSprites64At641y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 641, 132, 63, 64));
        frameSprites64At704y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 704, 132, 64, 64));
        frameSprites64At768y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 768, 132, 64, 64));
        // Three 60 × 60 regions at x 832, 896 and 960 each leave 4 pixels of their 64-pixel column
        // unused on the right and bottom.
        frameSprites64At832y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 832, 132, 60, 60));
        frameSprites64At896y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 896, 132, 60, 60));
        frameSprites64At960y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 960, 132, 60, 60));
        frameSprites64At1024y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1024, 132, 64, 64));
        frameSprites64At1088y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1088, 132, 64, 64));
        frameSprites64At1152y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1152, 132, 64, 64));
        frameSprites64At1216y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1216, 132, 64, 64));
        frameSprites64At1280y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1280, 132, 64, 64));
        frameSprites64At1344y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1344, 132, 64, 64));
        frameSprites64At1408y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1408, 132, 64, 64));
        frameSprites64At1472y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1472, 132, 64, 64));
        frameSprites64At1536y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1536, 132, 64, 64));
        frameSprites64At1600y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1600, 132, 64, 64));
        frameSprites64At1664y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1664, 132, 64, 64));
        // Starts at 1729, so the 64-wide region covers x 1729 to 1792.
        frameSprites64At1729y132 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1729, 132, 64, 64));
        // First region of the y = 198 row. With row height 64, it covers y 198 to 261.
        frameSprites64At0y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 0, 198, 64, 64));
        frameSprites64At64y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 64, 198, 64, 64));
        frameSprites64At128y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 128, 198, 64, 64));
        frameSprites64At192y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 192, 198, 64, 64));
        frameSprites64At256y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 256, 198, 64, 64));
        frameSprites64At320y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 320, 198, 64, 64));
        frameSprites64At384y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 384, 198, 64, 64));
        frameSprites64At448y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 448, 198, 64, 64));
        frameSprites64At512y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 512, 198, 64, 64));
        frameSprites64At576y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 576, 198, 64, 64));
        frameSprites64At640y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 640, 198, 64, 64));
        frameSprites64At704y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 704, 198, 64, 64));
        // Three 105-wide regions on a 128 step: 768, 896 and 1024. Each ends 23 pixels before the
        // next starts; for example 768 + 105 = 873.
        frameSprites64At768y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 768, 198, 105, 64));
        frameSprites64At896y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 896, 198, 105, 64));
        frameSprites64At1024y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1024, 198, 105, 64));
        frameSprites64At1152y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1152, 198, 64, 64));
        frameSprites64At1216y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1216, 198, 64, 64));
        frameSprites64At1280y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1280, 198, 64, 64));
        // 85-wide regions from x 1345, then every 128 pixels: 1472, 1600, 1728 and 1856. The last
        // one reaches x 1940.
        frameSprites64At1345y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1345, 198, 85, 64));
        frameSprites64At1472y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1472, 198, 85, 64));
        frameSprites64At1600y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1600, 198, 85, 64));
        frameSprites64At1728y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1728, 198, 85, 64));
        frameSprites64At1856y198 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 1856, 198, 85, 64));
        // Ends at x 2047, the same right edge as frameSprites64At1984y0 on the first row.
        frameSprites64At1984y198 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1984, 198, 64, 64));
        // First region of the y = 264 row, which covers y 264 to 327. The next row starts at 330.
        frameSprites64At0y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 0, 264, 64, 64));
        frameSprites64At65y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 65, 264, 64, 64));
        // 63 wide from x 129, so 129 + 63 = 192, meeting the next cut at 192.
        frameSprites64At129y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 129, 264, 63, 64));
        frameSprites64At192y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 192, 264, 64, 64));
        frameSprites64At256y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 256, 264, 64, 64));
        frameSprites64At320y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 320, 264, 64, 64));
        frameSprites64At384y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 384, 264, 64, 64));
        frameSprites64At448y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 448, 264, 64, 64));
        frameSprites64At512y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 512, 264, 64, 64));
        frameSprites64At576y264 = new Animation(1f,
                 new TextureRegion(sprites64Texture, 576, 264, 64, 64));
        frameSprites64At704y264 = new Animation(1f,
                new TextureRegion(sprites64Texture, 704, 264, 64, 64));
        frameSprites64At832y264 = new Animation(1f,
                new TextureRegion(sprites64Texture, 832, 264, 64, 64));
        // These three regions sit one pixel right of the 64 grid, at 897, 961 and 1025, still 64
        // apart.
        frameSprites64At897y264 = new Animation(1f,
                new TextureRegion(sprites64Texture, 897, 264, 64, 64));
        frameSprites64At961y264 = new Animation(1f,
                new TextureRegion(sprites64Texture, 961, 264, 64, 64));
        frameSprites64At1025y264 = new Animation(1f,
                new TextureRegion(sprites64Texture, 1025, 264, 64, 64));
        // The sixth row starts at y = 5 × 66 = 330.
        archerAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 0, 330, 64, 64));
        batAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 64, 330, 64, 64));
        bossAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 128, 330, 64, 64));
        goblinAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 192, 330, 64, 64));
        golemAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 256, 330, 64, 64));
        impAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 320, 330, 64, 64));
        skeletonAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 384, 330, 64, 64));
        slimeAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 448, 330, 64, 64));
        spiritAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 512, 330, 64, 64));
        totemAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 576, 330, 64, 64));
        cannonAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 640, 330, 64, 64));
        impactAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 704, 330, 64, 64));
        blockedAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 768, 330, 64, 64));
        badgeAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 832, 330, 64, 64));
        bannerAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 896, 330, 64, 64));
        buttonAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 960, 330, 64, 64));
        dialogAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 1024, 330, 64, 64));
        progressBarAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 1088, 330, 64, 64));
        scrollBarAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 1152, 330, 64, 64));
        sliderAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 1216, 330, 64, 64));
        tooltipAnimation = new Animation(1f,
                new TextureRegion(sprites64Texture, 1280, 330, 64, 64));

        // A 64 × 128 region: a full sheet row high but only half a 128 column wide.
        frameSprites128At0y0 = new Animation(1f,
                new TextureRegion(sprites128Texture, 0, 0, 64, 128));
        // 96 × 96 from x 64, covering x 64 to 159. The same size is used again at x 416 below.
        frameSprites128At64y0 = new Animation(1f,
                new TextureRegion(sprites128Texture, 64, 0, 96, 96));
        frameSprites128At416y0 = new Animation(1f,
                new TextureRegion(sprites128Texture, 416, 0, 96, 96));
        // 64 × 112, covering y 0 to 111, shorter than the 128-pixel row.
        frameSprites128At256y0 = new Animation(1f,
                new TextureRegion(sprites128Texture, 256, 0, 64, 112));
        frameSprites128At320y0 = new Animation(1f,
                new TextureRegion(sprites128Texture, 320, 0, 64, 64));
        // A full 128 × 128 cell, covering x 512 to 639 and y 0 to 127.
        meteorAnimation = new Animation(1f,
                new TextureRegion(sprites128Texture, 512, 0, 128, 128));
        // Second row of sprites128Texture at y = 128, only 64 high. The two markers sit side by
        // side at x 0 to 127 and 128 to 255.
        sourceMarker = new Animation(1f,
                new TextureRegion(sprites128Texture, 0, 128, 128, 64));
        targetMarker = new Animation(1f,
                new TextureRegion(sprites128Texture, 128, 128, 128, 64));

        // 128 × 156 from the origin, overlapping in position the 1 × 1 frameSprites256At0y0Single
        // region cut earlier.
        frameSprites256At0y0Wide = new Animation(1f,
                new TextureRegion(sprites256Texture, 0, 0, 128, 156));
        
        frameSprites256At128y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 128, 0, 128, 156));
        // 153 high instead of the 156 used by the two regions before it.
        frameSprites256At256y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 256, 0, 128, 153));
        frameSprites256At384y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 384, 0, 128, 153));
        frameSprites256At512y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 512, 0, 128, 153));
        frameSprites256At640y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 640, 0, 128, 153));
        // The only full 256 × 256 cut on this sheet. It covers x 768 to 1023 and y 0 to 255,
        // ending just above the second row at 256.
        frameSprites256At768y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 768, 0, 256, 256));
        // 83 × 135 from x 1024. The following regions move to a 128 step at 1152, 1280 and 1408.
        frameSprites256At1024y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 1024, 0, 83, 135));
        // Three 94 × 162 regions at x 1152, 1280 and 1408, each ending 34 pixels before the next
        // starts.
        frameSprites256At1152y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 1152, 0, 94, 162));
        frameSprites256At1280y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 1280, 0, 94, 162));
        frameSprites256At1408y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 1408, 0, 94, 162));
        // 189 × 196, covering x 1536 to 1724. The next cut on this row starts at 1792.
        frameSprites256At1536y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 1536, 0, 189, 196));
        // The width is 77 pixels, which is 10 narrower than the 87-wide neighbour at 1920.
        frameSprites256At1792y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 1792, 0, 77, 135));
        frameSprites256At1920y0 = new Animation(1f,
                new TextureRegion(sprites256Texture, 1920, 0, 87, 135));
        // The y value of 256 starts the second row of this sheet.
        frameSprites256At0y256 = new Animation(1f,
                new TextureRegion(sprites256Texture, 0, 256, 87, 135));
        // On the same second row at y = 256.
        frameSprites256At128y256 = new Animation(1f,
                new TextureRegion(sprites256Texture, 128, 256, 87, 135));

        // Two full-height strips: x 0 to 63 and x 64 to 127, each running y 0 to 1023.
        frameSprites1024At0y0 = new Animation(1f,
                new TextureRegion(sprites1024Texture, 0, 0, 64, 1024));
        frameSprites1024At64y0 = new Animation(1f,
                new TextureRegion(sprites1024Texture, 64, 0, 64, 1024));

        // The button sheet's first row uses 128 × 128 cells at x = 128 × column.
        frameButtonAt0y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 0, 0, 128, 128));
        frameButtonAt128y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 128, 0, 128, 128));
        frameButtonAt384y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 384, 0, 128, 128));
        frameButtonAt512y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 512, 0, 128, 128));
        frameButtonAt640y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 640, 0, 128, 128));
        frameButtonAt768y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 768, 0, 128, 128));
        frameButtonAt896y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 896, 0, 128, 128));
        frameButtonAt1024y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 1024, 0, 128, 128));
        // 101 × 121 regions at x 1152, 1280 and 1408, each smaller than its 128 × 128 cell and
        // anchored at its top-left corner.
        frameButtonAt1152y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 1152, 0, 101, 121));
        frameButtonAt1280y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 1280, 0, 101, 121));
        frameButtonAt1408y0 = new Animation(1f,
                new TextureRegion(buttonTexture, 1408, 0, 101, 121));
        // The second row of the button sheet starts at y = 128.
        labelBox = new Animation(1f,
                new TextureRegion(buttonTexture, 0, 128, 128, 128));
        // Each icon is one 128-pixel cell on the y = 128 row; x = 128 × position, so randomizeIcon
        // is at 5 × 128 = 640.
        doneIcon = new Animation(1f,
                new TextureRegion(buttonTexture, 128, 128, 128, 128));
        costIcon = new Animation(1f,
                new TextureRegion(buttonTexture, 256, 128, 128, 128));
        healthIcon = new Animation(1f,
                new TextureRegion(buttonTexture, 384, 128, 128, 128));
        clearAllIcon = new Animation(1f,
                new TextureRegion(buttonTexture, 512, 128, 128, 128));
        randomizeIcon = new Animation(1f,
                new TextureRegion(buttonTexture, 640, 128, 128, 128));

        // A 32 × 32 region from the top-left of bullet.png; bulletTexture gets no filter change
        // here.
        frameBulletAt0y0 = new Animation(1f,
                new TextureRegion(bulletTexture, 0, 0, 32, 32));

        // Each BitmapFont reads its .fnt description and loads the page images it names. Like
        // textures, this needs the graphics context. The fonts go into GameProgress's static
        // fields, so code there depends on loadAll having run.
        GameProgress.smallFont = new BitmapFont(Gdx.files.internal("chunk5font86.fnt"));
        GameProgress.titleFont = new BitmapFont(Gdx.files.internal("chunk5font48.fnt"));
        GameProgress.largeFont = new BitmapFont(Gdx.files.internal("chunk5font36.fnt"));
        GameProgress.mediumFont = new BitmapFont(Gdx.files.internal("chunk5font24.fnt"));

        // A font can have several page textures, and getRegions returns a region for each page.
        // The loop sets a linear filter on every page, so text drawn at a scale other than 1 is
        // blended instead of keeping the default filter.
        for (TextureRegion region : GameProgress.smallFont.getRegions()) {
            region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        for (TextureRegion region : GameProgress.titleFont.getRegions()) {
            region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        for (TextureRegion region : GameProgress.largeFont.getRegions()) {
            region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        for (TextureRegion region : GameProgress.mediumFont.getRegions()) {
            region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }

        // Blending is a setting of each Pixmap. It affects only later draw operations on
        // cursorDownImage.
        cursorDownImage.setBlending(Blending.SourceOver);
        
        // These filters are set after all regions are cut, and every frame from these five
        // textures picks them up through its texture reference. sprites16Texture,
        // sprites1024Texture, shadowTexture, blankTexture, bulletTexture, gemBarTexture,
        // deckRuneBarTexture and the backgrounds keep the default filter.
        buttonTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        sprites256Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        sprites128Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        sprites64Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        sprites32Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }
}
