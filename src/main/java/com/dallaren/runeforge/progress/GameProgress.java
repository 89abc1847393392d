/*
 * Holds the game's shared progress and settings in static fields. It keeps a registry of card
 * factory instances keyed by type id, the preset decks, and the player's saved state: win streaks,
 * flags, rune counts, deck and unlocked heroes. That state is read from libGDX Preferences and
 * from three local binary files of big-endian ints. initialize must run first: it registers the
 * factories and builds the presets, then loads each saved piece in an order where later loads
 * depend on earlier ones. Helper getters pull stats from entity components, and
 * buildCardDescription turns a template's components into a cached multi-line text.
 */
package com.dallaren.runeforge.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Logger;
import com.dallaren.runeforge.ai.style.AlternateStyle;
import com.dallaren.runeforge.ai.style.DefaultStyle;
import com.dallaren.runeforge.ai.style.StarterStyle;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Animation;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Cursor;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Inventory;
import com.dallaren.runeforge.component.Layer2;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Status;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.entity.Archer;
import com.dallaren.runeforge.entity.Bat;
import com.dallaren.runeforge.entity.Boss;
import com.dallaren.runeforge.entity.Golem;
import com.dallaren.runeforge.entity.Goblin;
import com.dallaren.runeforge.entity.Imp;
import com.dallaren.runeforge.entity.Skeleton;
import com.dallaren.runeforge.entity.Slime;
import com.dallaren.runeforge.entity.Spirit;
import com.dallaren.runeforge.entity.Totem;
import com.dallaren.runeforge.entity.archetype.AzureEntityArchetype;
import com.dallaren.runeforge.entity.archetype.CeruleanEntityArchetype;
import com.dallaren.runeforge.entity.archetype.CrimsonEntityArchetype;
import com.dallaren.runeforge.entity.archetype.GoldenEntityArchetype;
import com.dallaren.runeforge.entity.archetype.MaroonEntityArchetype;
import com.dallaren.runeforge.entity.archetype.RoseEntityArchetype;
import com.dallaren.runeforge.entity.archetype.ScarletEntityArchetype;
import com.dallaren.runeforge.entity.archetype.SlateEntityArchetype;
import com.dallaren.runeforge.entity.archetype.VerdantEntityArchetype;
import com.dallaren.runeforge.entity.archetype.VermilionEntityArchetype;
import com.dallaren.runeforge.entity.archetype.VioletEntityArchetype;
import com.dallaren.runeforge.entity.rune.BottomlessChasm;
import com.dallaren.runeforge.factory.player.PlayerFactory;
import com.dallaren.runeforge.factory.enemy.ArcherFactory;
import com.dallaren.runeforge.factory.enemy.BatFactory;
import com.dallaren.runeforge.factory.enemy.GhostFactory;
import com.dallaren.runeforge.factory.enemy.DemonFactory;
import com.dallaren.runeforge.factory.enemy.GolemFactory;
import com.dallaren.runeforge.factory.enemy.ImpFactory;
import com.dallaren.runeforge.factory.enemy.KnightFactory;
import com.dallaren.runeforge.factory.enemy.MageFactory;
import com.dallaren.runeforge.factory.enemy.OrbFactory;
import com.dallaren.runeforge.factory.enemy.SkeletonFactory;
import com.dallaren.runeforge.factory.enemy.SlimeFactory;
import com.dallaren.runeforge.factory.enemy.WispFactory;
import com.dallaren.runeforge.factory.enemy.ZombieFactory;
import com.dallaren.runeforge.prefab.ArcherTemplate;
import com.dallaren.runeforge.prefab.BasicSlot;
import com.dallaren.runeforge.prefab.CannonPrefab;
import com.dallaren.runeforge.prefab.CompactSlot;
import com.dallaren.runeforge.prefab.DualSlot;
import com.dallaren.runeforge.prefab.GolemTemplate;
import com.dallaren.runeforge.prefab.HugeSlot;
import com.dallaren.runeforge.prefab.KnightTemplate;
import com.dallaren.runeforge.prefab.LargeSlot;
import com.dallaren.runeforge.prefab.MageTemplate;
import com.dallaren.runeforge.prefab.MinePrefab;
import com.dallaren.runeforge.prefab.MultiSlot;
import com.dallaren.runeforge.prefab.NarrowSlot;
import com.dallaren.runeforge.prefab.PrefabTierA;
import com.dallaren.runeforge.prefab.PrefabTierB;
import com.dallaren.runeforge.prefab.PrefabTierC;
import com.dallaren.runeforge.prefab.PrefabTierD;
import com.dallaren.runeforge.prefab.PrefabTierE;
import com.dallaren.runeforge.prefab.PrefabTierF;
import com.dallaren.runeforge.prefab.PrefabTierG;
import com.dallaren.runeforge.prefab.PrefabTierH;
import com.dallaren.runeforge.prefab.PriestTemplate;
import com.dallaren.runeforge.prefab.RangerTemplate;
import com.dallaren.runeforge.prefab.RogueTemplate;
import com.dallaren.runeforge.prefab.SentryPrefab;
import com.dallaren.runeforge.prefab.ShieldPrefab;
import com.dallaren.runeforge.prefab.SiegeTemplate;
import com.dallaren.runeforge.prefab.StaticSlot;
import com.dallaren.runeforge.prefab.TurretPrefab;
import com.dallaren.runeforge.card.spell.ArcaneSpell;
import com.dallaren.runeforge.spell.BadgeBuilder;
import com.dallaren.runeforge.spell.BannerBuilder;
import com.dallaren.runeforge.spell.BoltSpellA;
import com.dallaren.runeforge.spell.BoltSpellB;
import com.dallaren.runeforge.spell.ButtonBuilder;
import com.dallaren.runeforge.spell.DarkSpell;
import com.dallaren.runeforge.spell.DialogBuilder;
import com.dallaren.runeforge.game.spell.Spell;
import com.dallaren.runeforge.spell.EarthSkillBuilder;
import com.dallaren.runeforge.spell.EarthSpell;
import com.dallaren.runeforge.spell.FireSkillBuilder;
import com.dallaren.runeforge.spell.FireSpell;
import com.dallaren.runeforge.spell.FramedPanelBuilder;
import com.dallaren.runeforge.card.spell.GenieBondSpell;
import com.dallaren.runeforge.card.spell.GenieRedSpell;
import com.dallaren.runeforge.card.spell.GenieSharedSpell;
import com.dallaren.runeforge.spell.HolySpell;
import com.dallaren.runeforge.spell.LanceSpellA;
import com.dallaren.runeforge.spell.LanceSpellB;
import com.dallaren.runeforge.spell.LanceSpellC;
import com.dallaren.runeforge.spell.LightSkillBuilder;
import com.dallaren.runeforge.spell.LightSpell;
import com.dallaren.runeforge.spell.ListItemPanel;
import com.dallaren.runeforge.spell.ProgressBarBuilder;
import com.dallaren.runeforge.spell.PulseSpellA;
import com.dallaren.runeforge.spell.PulseSpellB;
import com.dallaren.runeforge.spell.PulseSpellC;
import com.dallaren.runeforge.game.spell.SpellBuilder;
import com.dallaren.runeforge.spell.ScrollBarBuilder;
import com.dallaren.runeforge.spell.ScrollablePanel;
import com.dallaren.runeforge.spell.ShadowSpell;
import com.dallaren.runeforge.spell.SliderBuilder;
import com.dallaren.runeforge.spell.SpellVariantEight;
import com.dallaren.runeforge.spell.SpellVariantFive;
import com.dallaren.runeforge.spell.SpellVariantFour;
import com.dallaren.runeforge.spell.SpellVariantNine;
import com.dallaren.runeforge.spell.SpellVariantOne;
import com.dallaren.runeforge.spell.SpellVariantSeven;
import com.dallaren.runeforge.spell.SpellVariantSix;
import com.dallaren.runeforge.spell.SpellVariantThree;
import com.dallaren.runeforge.spell.SpellVariantTwo;
import com.dallaren.runeforge.card.spell.StarterSpell;
import com.dallaren.runeforge.spell.StoneSpell;
import com.dallaren.runeforge.spell.TooltipBuilder;
import com.dallaren.runeforge.spell.WaterSkillBuilder;
import com.dallaren.runeforge.spell.WaterSpell;
import com.dallaren.runeforge.card.spell.WhiteSpell;
import com.dallaren.runeforge.spell.WindSkillBuilder;
import com.dallaren.runeforge.spell.WindSpell;
import com.dallaren.runeforge.spell.WindowFrameBorder;
import com.dallaren.runeforge.spell.WindowFrameCompact;
import com.dallaren.runeforge.spell.WindowFrameCorner;
import com.dallaren.runeforge.spell.WindowFrameLarge;
import com.dallaren.runeforge.spell.WindowFrameSmall;
import com.dallaren.runeforge.spell.WindowFrameTall;
import com.dallaren.runeforge.spell.WindowFrameWide;
import com.dallaren.runeforge.card.spell.WizardSpell;
import com.dallaren.runeforge.spell2.CharmSpell;
import com.dallaren.runeforge.spell2.CurseLampSpell;
import com.dallaren.runeforge.content.spell.CurseLamp;
import com.dallaren.runeforge.spell2.SilenceSpell;
import com.dallaren.runeforge.spell2.StealthSpell;
import com.dallaren.runeforge.spell3.BlinkSpell;
import com.dallaren.runeforge.spell3.IllusionSpell;
import com.dallaren.runeforge.spell3.MagicLampSpell;
import com.dallaren.runeforge.spell3.ShrinkSpell;
import com.dallaren.runeforge.game.card.skills.GrapplingHookSkill;
import com.dallaren.runeforge.game.card.skills.PhantomSwordSkill;
import com.dallaren.runeforge.game.card.skills.StompSkill;
import com.dallaren.runeforge.game.card.skills.TerrorizeSkill;
import com.dallaren.runeforge.c.spells.trap.CauldronSpell;
import com.dallaren.runeforge.c.spells.trap.EnsnareSpell;
import com.dallaren.runeforge.c.spells.trap.FireWallSpell;
import com.dallaren.runeforge.c.spells.trap.LightningStormSpell;
import com.dallaren.runeforge.c.spells.attack.ImplodeSpell;
import com.dallaren.runeforge.c.spells.attack.ReanimateSpell;
import com.dallaren.runeforge.c.spells.attack.SacrificeSpell;
import com.dallaren.runeforge.c.spells.attack.SwarmSpell;
import com.dallaren.runeforge.spells2.IceStormSpell;
import com.dallaren.runeforge.spells2.LightningSpell;
import com.dallaren.runeforge.spells2.MeteorSpell;
import com.dallaren.runeforge.spells2.WindBlastSpell;
import com.dallaren.runeforge.spell.deployed.Charge;
import com.dallaren.runeforge.spell.deployed.FlameTower;
import com.dallaren.runeforge.spell.deployed.MiniKnight;
import com.dallaren.runeforge.spell.deployed.Shield;
import com.dallaren.runeforge.spells.AltruismSpell;
import com.dallaren.runeforge.spells.CleansingSpell;
import com.dallaren.runeforge.spells.HealingLightSpell;
import com.dallaren.runeforge.spells.RebirthSpell;
import com.dallaren.runeforge.spell.ranged.FireArmor;
import com.dallaren.runeforge.spell.ranged.FlameBlast;
import com.dallaren.runeforge.spell.ranged.MagicLamp;
import com.dallaren.runeforge.spell.ranged.SnakeBasket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every member is static, so the fields below are one shared state that callers read and write
 * directly.
 */
public class GameProgress
{
	/**
	 * defaultHeroId is assigned in initialize and is the fallback hero used by loadHeroes and
	 * loadPlayerId.
	 */
	public static int defaultHeroId, layoutWidth, layoutHeight;
	/**
	 * Loaded from the "playerID" preference by loadPlayerId, and replaced by defaultHeroId
	 * whenever it is not in heroIds.
	 */
	public static int currentHeroId;
	public static int handSize = 5;
	/**
	 * initialize resets this to 1 only on its first call, when cardFactories is still null.
	 */
	public static int nextTypeId = 1;
	public static int missionIndex = -1;
	public static int cardSize = 96;
	public static int defaultCardSize = 96;
	public static int deckCardSize = 80;
	/**
	 * These finals are computed once at class load from cardSize's starting value of 96, so later
	 * changes to cardSize do not move them: cardOffsetX = 101, gridWidth = 455 - 101 = 354,
	 * gridCenterX = 101 + 354 / 2 = 278.
	 */
	public static final float cardOffsetX = cardSize+5, gridWidth = 455 - cardOffsetX, gridCenterX = cardOffsetX + gridWidth / 2;
	/**
	 * Fixed at class load as 96, whatever cardSize becomes later.
	 */
	public static final int slotSize = cardSize;
	/**
	 * 96 * 4 + 16 = 400.
	 */
	public static final float gridPadding = slotSize * 4 + 16;
	public static int maxRunesPerCard = 5;
	/**
	 * initialize sets this to 9, one below the 10 that canAdvance requires, so at least one
	 * advanceCounter call is needed after startup.
	 */
	public static int progressCounter;
	/**
	 * Read by loadInstallId from the "installID" preference; when that preference is empty, a
	 * random UUID string is put here instead.
	 */
	public static String installId = "";
	public static Logger logger;
	/**
	 * cardFactories maps a type id to the factory instance registered for it in initialize.
	 * cardDescriptions caches the strings built by buildCardDescription per entity id. Both are
	 * raw IntMaps, so values come back as Object and are cast by callers.
	 */
	public static IntMap cardFactories, cardDescriptions;
	public static com.badlogic.gdx.graphics.g2d.BitmapFont smallFont, mediumFont, largeFont, titleFont;

	/**
	 * cardDatabase holds the card template components that most lookups here read, and
	 * deckComparator is built from it at class load.
	 */
	public static EntityManager cardDatabase = new EntityManager(), delayedComponents = new EntityManager();
	/**
	 * Only set to true at the end of initialize, after every load step has run.
	 */
	private static Boolean initialized = false;
	
	
	// Save Management
	
	public static ArrayList heroIds = new ArrayList();
	/**
	 * The three save files sit under local storage. hero.dat and deck.dat are flat lists of 4-byte
	 * ints. rune.dat is a list of (card id, count) int pairs.
	 */
	private static FileHandle heroFile = Gdx.files.local("saves/hero.dat"),
		                      runeFile = Gdx.files.local("saves/rune.dat"),
		                      deckFile = Gdx.files.local("saves/deck.dat");
	/**
	 * These static initializers call Gdx.files and Gdx.app, so this class must not be loaded
	 * before the libGDX application has been created.
	 */
	public static Preferences prefs = Gdx.app.getPreferences("runeforge_prefs");
	/**
	 * musicEnabled and soundEnabled start true and are overwritten by loadSettings only when a
	 * saved value exists. maximized is read from the "maximize" preference in initialize.
	 */
	public static boolean firstRun = true, soundEnabled = true, musicEnabled = true, maximized = false;
	
	public static float manaInterval = 0;
	
	
	/**
	 * Card ids of the player's deck as Integers, reordered by sortDeck and written to deck.dat by
	 * saveDeck.
	 */
	public static ArrayList deckIds = new ArrayList();
	/**
	 * Card id to owned copy count. addRuneCopy and drawRandomRune never raise a count above 4,
	 * fillMaxRunes sets every count to 4, and saveRunes mirrors the map to rune.dat.
	 */
	public static IntMap runeCounts = new IntMap();
	/**
	 * Flag name to Boolean. initialize seeds three keys before loadFlags, which only reads keys
	 * already present here.
	 */
	public static HashMap flags = new HashMap();
	
	public static int playerEntity = 0, opponentEntity = 0;
	public static float scrollSpeed = 20, scrollOffsetX = 0,
		                scrollSpeedMax = 15,
			            scrollOffsetY = 0;
	/**
	 * winStreak and bestWinStreak are persisted through setWinStreak and restored by
	 * loadWinStreaks.
	 */
	public static int score = 0, winStreak = 0,
		              streakBeforeBattle = 0, roundCount = 0;
	public static float handLockTime = 0F, targetY = 0F;
	public static int unlockCount = 0;
	public static int stageCounter = 0, rewardCount = 0, totalSpent = 0, nextLayerId = 0;
	public static float waveTimer = 0, waveInterval = 30;
	/**
	 * Built once by initialize, which leaves an existing list untouched on later calls.
	 */
	public static ArrayList<Sequence> presets = null;
	public static int bestWinStreak = 0;
	public static boolean hintsEnabled = true;
	/**
	 * The entity looked up is always playerEntity. The manager passed in only selects which
	 * database is searched.
	 */
	public static int getPlayerMana(EntityManager em)
	{
		// getComponent is expected to return null when the entity has no such component, which
		// gives the 0 fallback.
		Cursor cursor = em.getComponent(playerEntity, Cursor.class);
		if (cursor != null)
			return cursor.mana;
		else
			return 0;
	}
	
	/**
	 * Returns the first amount found, checking Counter.damage, then Status.amount, then
	 * Color.amount. An entity with both a Counter and a Status reports the damage. An entity with
	 * none of the three gives 0.
	 */
	public static int getCardValue(EntityManager em, Integer entityId)
	{
		Counter counter = em.getComponent(entityId, Counter.class);
		if (counter != null)
			return counter.damage;
		else
		{
			Status status = em.getComponent(entityId, Status.class);
			if (status != null)
				return status.amount;
			else
			{
				Color color = em.getComponent(entityId, Color.class);
				if (color != null)
					return color.amount;
			}
					
		}
		return 0;
	}
	
	/**
	 * Linear scan of the list, which must hold Integers because each element is unboxed to int. An
	 * empty list gives 0.
	 */
	public static int countOccurrences(ArrayList list, int rune)
	{
		int count = 0;
		for (int entityId : (ArrayList<Integer>) list)
		{
			if (entityId == rune)
				count++;
		}
		return count;
	}

	/**
	 * A random deck of 30 cards whose level average is steered toward difficulty. Ids may repeat,
	 * because pickWeightedCards does not check copies.
	 */
	public static ArrayList randomDeck(float difficulty)
	{
		return pickWeightedCards(30, difficulty);
	}
	
	/**
	 * Created at class load around cardDatabase and used as the second, deciding sort in sortDeck.
	 */
	static IndexComparator deckComparator = new IndexComparator(cardDatabase);
	
	/**
	 * Draws random ids until count are accepted, with duplicates allowed. The loop only ends when
	 * enough candidates pass, so cardDatabase must hold Upgrade entries in the 0..219 range at
	 * levels on both sides of difficulty, or at it.
	 */
	public static ArrayList pickWeightedCards(int count, float difficulty)
	{
		ArrayList ids = new ArrayList();
		float totalLevel = 0, average = 0;
		
		// Picks cards so that the running level average stays near the requested difficulty
		while (ids.size() < count)
		{
			// Math.random() is in [0, 1), so after truncation the id is between 0 and 219. Ids
			// without an Upgrade component are rejected.
			int id = (int) (Math.random() * 220);
			Upgrade upgrade = cardDatabase.getComponent(id, Upgrade.class);
			if (upgrade != null)
			{
				// While the average is below difficulty, only cards at or above it are taken; once
				// it is reached, only cards at or below it. With difficulty 3: a level-5 card
				// makes the average 5, after which only levels up to 3 pass; a level-1 card then
				// gives (5 + 1) / 2 = 3.
				if (((average < difficulty && upgrade.level >= difficulty)
				|| (average >= difficulty && upgrade.level <= difficulty)))
				{
					totalLevel += upgrade.level;
					// The new id has not been added yet, so size() + 1 is the count that includes
					// it.
					average = totalLevel / (ids.size() + 1);
					ids.add(id);
				}
			}
		}
		return ids;
	}
	
	/**
	 * Needs a running libGDX app with GameAssets music already loaded, since updateMusic plays or
	 * stops the battle theme. It may be called again: factories are re-put, while presets and the
	 * description cache are kept.
	 */
	public static void initialize()
	{
		// nextTypeId is reset only the first time. On later calls the existing maps are kept and
		// every factory is put again under the same keys, replacing the old instances.
		if (cardFactories == null)
		{
			nextTypeId = 1;
			cardFactories = new IntMap();
		}
		if (cardDescriptions == null)
			cardDescriptions = new IntMap();
		
		// Each factory goes under its own class's static id. IntMap.put replaces an existing
		// value, so if two classes shared an id, the one put later would win.
		cardFactories.put(Archer.typeId, new Archer());
		cardFactories.put(Bat.typeId, new Bat());
		cardFactories.put(Boss.typeId, new Boss());
		cardFactories.put(Golem.typeId, new Golem());
		cardFactories.put(Goblin.typeId, new Goblin());
		cardFactories.put(Imp.typeId, new Imp());
		cardFactories.put(Skeleton.typeId, new Skeleton());
		cardFactories.put(Slime.typeId, new Slime());
		cardFactories.put(Spirit.typeId, new Spirit());
		cardFactories.put(Totem.typeId, new Totem());
		cardFactories.put(CrimsonEntityArchetype.typeId, new CrimsonEntityArchetype());
		cardFactories.put(AzureEntityArchetype.typeId, new AzureEntityArchetype());
		cardFactories.put(ScarletEntityArchetype.typeId, new ScarletEntityArchetype());
		cardFactories.put(SlateEntityArchetype.typeId, new SlateEntityArchetype());
		cardFactories.put(VermilionEntityArchetype.typeId, new VermilionEntityArchetype());
		cardFactories.put(MaroonEntityArchetype.typeId, new MaroonEntityArchetype());
		cardFactories.put(GoldenEntityArchetype.typeId, new GoldenEntityArchetype());
		cardFactories.put(VioletEntityArchetype.typeId, new VioletEntityArchetype());
		cardFactories.put(RoseEntityArchetype.typeId, new RoseEntityArchetype());
		cardFactories.put(VerdantEntityArchetype.typeId, new VerdantEntityArchetype());
		cardFactories.put(CeruleanEntityArchetype.typeId, new CeruleanEntityArchetype());
		cardFactories.put(BadgeBuilder.typeId, new BadgeBuilder());
		cardFactories.put(BannerBuilder.typeId, new BannerBuilder());
		cardFactories.put(DialogBuilder.typeId, new DialogBuilder());
		cardFactories.put(FireSpell.slot, new FireSpell());
		cardFactories.put(DarkSpell.slot, new DarkSpell());
		cardFactories.put(EarthSpell.slot, new EarthSpell());
		cardFactories.put(ShadowSpell.slot, new ShadowSpell());
		cardFactories.put(StoneSpell.slot, new StoneSpell());
		cardFactories.put(LightSpell.slot, new LightSpell());
		cardFactories.put(WaterSpell.slot, new WaterSpell());
		cardFactories.put(HolySpell.slot, new HolySpell());
		cardFactories.put(WindSpell.slot, new WindSpell());
		cardFactories.put(Spell.typeId, new Spell());
		cardFactories.put(GenieBondSpell.typeId, new GenieBondSpell());
		cardFactories.put(GenieSharedSpell.typeId, new GenieSharedSpell());
		cardFactories.put(EarthSkillBuilder.slotId, new EarthSkillBuilder());
		cardFactories.put(SpellBuilder.typeId, new SpellBuilder());
		cardFactories.put(ArcaneSpell.typeId, new ArcaneSpell());
		cardFactories.put(StarterSpell.typeId, new StarterSpell());
		cardFactories.put(WizardSpell.typeId, new WizardSpell());
		cardFactories.put(GenieRedSpell.typeId, new GenieRedSpell());
		cardFactories.put(ListItemPanel.id, new ListItemPanel());
		cardFactories.put(ScrollablePanel.id, new ScrollablePanel());
		cardFactories.put(FireSkillBuilder.slotId, new FireSkillBuilder());
		cardFactories.put(WaterSkillBuilder.slotId, new WaterSkillBuilder());
		cardFactories.put(LightSkillBuilder.slotId, new LightSkillBuilder());
		cardFactories.put(SpellVariantTwo.spellId, new SpellVariantTwo());
		cardFactories.put(SpellVariantThree.spellId, new SpellVariantThree());
		cardFactories.put(SpellVariantFour.spellId, new SpellVariantFour());
		cardFactories.put(SpellVariantFive.spellId, new SpellVariantFive());
		cardFactories.put(SpellVariantSix.spellId, new SpellVariantSix());
		cardFactories.put(SpellVariantSeven.spellId, new SpellVariantSeven());
		cardFactories.put(SpellVariantEight.spellId, new SpellVariantEight());
		cardFactories.put(SpellVariantNine.spellId, new SpellVariantNine());
		cardFactories.put(SpellVariantOne.spellId, new SpellVariantOne());
		cardFactories.put(WindowFrameCompact.id, new WindowFrameCompact());
		cardFactories.put(WindowFrameTall.id, new WindowFrameTall());
		cardFactories.put(WindowFrameLarge.id, new WindowFrameLarge());
		cardFactories.put(WindowFrameSmall.id, new WindowFrameSmall());
		cardFactories.put(WindowFrameCorner.id, new WindowFrameCorner());
		cardFactories.put(WindowFrameWide.id, new WindowFrameWide());
		cardFactories.put(PulseSpellB.typeId, new PulseSpellB());
		cardFactories.put(PulseSpellA.typeId, new PulseSpellA());
		cardFactories.put(PulseSpellC.typeId, new PulseSpellC());
		cardFactories.put(WindSkillBuilder.slotId, new WindSkillBuilder());
		cardFactories.put(LanceSpellA.typeId, new LanceSpellA());
		cardFactories.put(LanceSpellB.typeId, new LanceSpellB());
		cardFactories.put(LanceSpellC.typeId, new LanceSpellC());
		cardFactories.put(BoltSpellA.typeId, new BoltSpellA());
		cardFactories.put(BoltSpellB.typeId, new BoltSpellB());
		cardFactories.put(WhiteSpell.typeId, new WhiteSpell());
		cardFactories.put(TooltipBuilder.typeId, new TooltipBuilder());
		cardFactories.put(ScrollBarBuilder.typeId, new ScrollBarBuilder());
		cardFactories.put(FramedPanelBuilder.typeId, new FramedPanelBuilder());
		cardFactories.put(ButtonBuilder.typeId, new ButtonBuilder());
		cardFactories.put(ProgressBarBuilder.typeId, new ProgressBarBuilder());
		cardFactories.put(SliderBuilder.typeId, new SliderBuilder());
		cardFactories.put(PlayerFactory.typeId, new PlayerFactory());
		cardFactories.put(ArcherFactory.typeId, new ArcherFactory());
		cardFactories.put(BatFactory.typeId, new BatFactory());
		cardFactories.put(GhostFactory.typeId, new GhostFactory());
		cardFactories.put(DemonFactory.typeId, new DemonFactory());
		cardFactories.put(GolemFactory.typeId, new GolemFactory());
		cardFactories.put(ImpFactory.typeId, new ImpFactory());
		cardFactories.put(KnightFactory.typeId, new KnightFactory());
		cardFactories.put(MageFactory.typeId, new MageFactory());
		cardFactories.put(OrbFactory.typeId, new OrbFactory());
		cardFactories.put(SkeletonFactory.typeId, new SkeletonFactory());
		cardFactories.put(SlimeFactory.typeId, new SlimeFactory());
		cardFactories.put(WispFactory.typeId, new WispFactory());
		cardFactories.put(ZombieFactory.typeId, new ZombieFactory());
		cardFactories.put(BasicSlot.typeId, new BasicSlot());
		cardFactories.put(CompactSlot.typeId, new CompactSlot());
		cardFactories.put(HugeSlot.typeId, new HugeSlot());
		cardFactories.put(LargeSlot.typeId, new LargeSlot());
		cardFactories.put(MultiSlot.typeId, new MultiSlot());
		cardFactories.put(PrefabTierA.typeId, new PrefabTierA());
		cardFactories.put(PrefabTierB.typeId, new PrefabTierB());
		cardFactories.put(PrefabTierC.typeId, new PrefabTierC());
		cardFactories.put(PrefabTierD.typeId, new PrefabTierD());
		cardFactories.put(PrefabTierE.typeId, new PrefabTierE());
		cardFactories.put(PrefabTierF.typeId, new PrefabTierF());
		cardFactories.put(PrefabTierG.typeId, new PrefabTierG());
		cardFactories.put(PrefabTierH.typeId, new PrefabTierH());
		cardFactories.put(ArcherTemplate.typeId, new ArcherTemplate());
		cardFactories.put(GolemTemplate.typeId, new GolemTemplate());
		cardFactories.put(KnightTemplate.typeId, new KnightTemplate());
		cardFactories.put(MageTemplate.typeId, new MageTemplate());
		cardFactories.put(RangerTemplate.typeId, new RangerTemplate());
		cardFactories.put(RogueTemplate.typeId, new RogueTemplate());
		cardFactories.put(SiegeTemplate.typeId, new SiegeTemplate());
		cardFactories.put(SentryPrefab.typeId, new SentryPrefab());
		cardFactories.put(MinePrefab.typeId, new MinePrefab());
		cardFactories.put(CannonPrefab.typeId, new CannonPrefab());
		cardFactories.put(ShieldPrefab.typeId, new ShieldPrefab());
		cardFactories.put(TurretPrefab.typeId, new TurretPrefab());
		cardFactories.put(NarrowSlot.typeId, new NarrowSlot());
		cardFactories.put(StaticSlot.typeId, new StaticSlot());
		cardFactories.put(DualSlot.typeId, new DualSlot());
		cardFactories.put(CharmSpell.typeId, new CharmSpell());
		cardFactories.put(CurseLampSpell.typeId, new CurseLampSpell());
		// This entry uses CurseLamp's spawnTypeId rather than a typeId field, alongside
		// CurseLampSpell's own typeId.
		cardFactories.put(CurseLamp.spawnTypeId, new CurseLamp());
		cardFactories.put(SilenceSpell.typeId, new SilenceSpell());
		cardFactories.put(StealthSpell.typeId, new StealthSpell());
		cardFactories.put(BlinkSpell.typeId, new BlinkSpell());
		cardFactories.put(IllusionSpell.typeId, new IllusionSpell());
		cardFactories.put(MagicLampSpell.typeId, new MagicLampSpell());
		cardFactories.put(ShrinkSpell.typeId, new ShrinkSpell());
		cardFactories.put(GrapplingHookSkill.grapplingHookId, new GrapplingHookSkill());
		cardFactories.put(PhantomSwordSkill.phantomSwordId, new PhantomSwordSkill());
		cardFactories.put(StompSkill.stompId, new StompSkill());
		cardFactories.put(TerrorizeSkill.terrorizeId, new TerrorizeSkill());
		cardFactories.put(CauldronSpell.spellId, new CauldronSpell());
		cardFactories.put(EnsnareSpell.spellId, new EnsnareSpell());
		cardFactories.put(FireWallSpell.spellId, new FireWallSpell());
		cardFactories.put(LightningStormSpell.spellId, new LightningStormSpell());
		cardFactories.put(ImplodeSpell.spellId, new ImplodeSpell());
		cardFactories.put(ReanimateSpell.spellId, new ReanimateSpell());
		cardFactories.put(SacrificeSpell.spellId, new SacrificeSpell());
		cardFactories.put(SwarmSpell.spellId, new SwarmSpell());
		cardFactories.put(IceStormSpell.spellId, new IceStormSpell());
		cardFactories.put(LightningSpell.spellId, new LightningSpell());
		cardFactories.put(MeteorSpell.spellId, new MeteorSpell());
		cardFactories.put(WindBlastSpell.spellId, new WindBlastSpell());
		cardFactories.put(Charge.typeId, new Charge());
		cardFactories.put(FlameTower.typeId, new FlameTower());
		cardFactories.put(MiniKnight.typeId, new MiniKnight());
		cardFactories.put(Shield.typeId, new Shield());
		cardFactories.put(AltruismSpell.spellId, new AltruismSpell());
		cardFactories.put(CleansingSpell.spellId, new CleansingSpell());
		cardFactories.put(HealingLightSpell.spellId, new HealingLightSpell());
		cardFactories.put(RebirthSpell.spellId, new RebirthSpell());
		cardFactories.put(FireArmor.typeId, new FireArmor());
		cardFactories.put(FlameBlast.typeId, new FlameBlast());
		cardFactories.put(MagicLamp.typeId, new MagicLamp());
		cardFactories.put(SnakeBasket.typeId, new SnakeBasket());
		cardFactories.put(PriestTemplate.typeId, new PriestTemplate());
		cardFactories.put(WindowFrameBorder.id, new WindowFrameBorder());
		// BottomlessChasm is the last factory registered before the preset decks are built.
		cardFactories.put(BottomlessChasm.typeId, new BottomlessChasm());
		
		// Preset decks, one per hero archetype
		if (presets == null)
		{
			// Each preset passes an archetype type id and a style id, then card ids in which
			// repeated ids appear as separate arguments.
			presets = new ArrayList();
			// Twelve CannonPrefab ids followed by one ShieldPrefab id.
			presets.add(new DeckPreset(VermilionEntityArchetype.typeId, DefaultStyle.id,
					CannonPrefab.typeId, CannonPrefab.typeId, CannonPrefab.typeId,
					CannonPrefab.typeId, CannonPrefab.typeId, CannonPrefab.typeId,
					CannonPrefab.typeId, CannonPrefab.typeId, CannonPrefab.typeId,
					CannonPrefab.typeId, CannonPrefab.typeId, CannonPrefab.typeId,
					ShieldPrefab.typeId));
			presets.add(new DeckPreset(CrimsonEntityArchetype.typeId, DefaultStyle.id, ProgressBarBuilder.typeId,
					BadgeBuilder.typeId, EarthSpell.slot, EarthSpell.slot,
					ShadowSpell.slot, ShadowSpell.slot, LightSpell.slot,
					WaterSpell.slot, WaterSpell.slot, WindSpell.slot,
					GenieBondSpell.typeId, EarthSkillBuilder.slotId, ArcaneSpell.typeId, ArcaneSpell.typeId, ArcaneSpell.typeId,
					LightSkillBuilder.slotId, SpellVariantTwo.spellId, WindowFrameCompact.id,
					WindowFrameTall.id, PulseSpellC.typeId, BasicSlot.typeId, PrefabTierA.typeId,
					PrefabTierC.typeId, PrefabTierF.typeId, PrefabTierH.typeId,
					PrefabTierH.typeId, MageTemplate.typeId, RangerTemplate.typeId,
					RogueTemplate.typeId, SiegeTemplate.typeId));
			presets.add(new DeckPreset(AzureEntityArchetype.typeId, AlternateStyle.id,
					StoneSpell.slot, StoneSpell.slot, StoneSpell.slot,
					StoneSpell.slot, EarthSkillBuilder.slotId, EarthSkillBuilder.slotId,
					LightSkillBuilder.slotId, LightSkillBuilder.slotId, LightSkillBuilder.slotId, LightSkillBuilder.slotId,
					SpellVariantTwo.spellId, SpellVariantTwo.spellId,
					SpellVariantOne.spellId, SpellVariantOne.spellId, SpellVariantOne.spellId, SpellVariantOne.spellId,
					WindowFrameCompact.id, WindowFrameCompact.id, WindowFrameCompact.id,
					WindowFrameCompact.id, WindowFrameTall.id, WindowFrameTall.id, PrefabTierC.typeId,
					PrefabTierC.typeId, PrefabTierC.typeId,
					PrefabTierC.typeId, SentryPrefab.typeId, SentryPrefab.typeId,
					SentryPrefab.typeId, SentryPrefab.typeId));
			presets.add(new DeckPreset(CeruleanEntityArchetype.typeId, StarterStyle.id, ProgressBarBuilder.typeId,
					BannerBuilder.typeId, FireSpell.slot, DarkSpell.slot,
					StoneSpell.slot, EarthSkillBuilder.slotId,
					ArcaneSpell.typeId, ArcaneSpell.typeId, ArcaneSpell.typeId, ArcaneSpell.typeId,
					StarterSpell.typeId, StarterSpell.typeId,
					WizardSpell.typeId, WizardSpell.typeId, WizardSpell.typeId, WizardSpell.typeId,
					PulseSpellA.typeId, LanceSpellA.typeId, LanceSpellA.typeId, PrefabTierF.typeId, PrefabTierG.typeId,
					PrefabTierG.typeId, PrefabTierH.typeId, PrefabTierH.typeId,
					ArcherTemplate.typeId, ArcherTemplate.typeId, ArcherTemplate.typeId,
					ArcherTemplate.typeId, RogueTemplate.typeId, TurretPrefab.typeId));
			presets.add(new DeckPreset(GoldenEntityArchetype.typeId, DefaultStyle.id, BoltSpellA.typeId,
					BoltSpellB.typeId, WhiteSpell.typeId, EarthSpell.slot,
					FireSpell.slot, TooltipBuilder.typeId, StoneSpell.slot,
					RogueTemplate.typeId, SiegeTemplate.typeId));
			presets.add(new DeckPreset(RoseEntityArchetype.typeId, DefaultStyle.id, GenieRedSpell.typeId,
					GenieBondSpell.typeId, GenieBondSpell.typeId, GenieSharedSpell.typeId, GenieSharedSpell.typeId,
					EarthSkillBuilder.slotId, EarthSkillBuilder.slotId, PrefabTierA.typeId,
					PrefabTierA.typeId, PrefabTierB.typeId,
					PrefabTierC.typeId, PrefabTierC.typeId));
			presets.add(new DeckPreset(ScarletEntityArchetype.typeId, DefaultStyle.id,
					BadgeBuilder.typeId, BadgeBuilder.typeId, BannerBuilder.typeId,
					BannerBuilder.typeId, DialogBuilder.typeId, DialogBuilder.typeId,
					DialogBuilder.typeId, DialogBuilder.typeId, BasicSlot.typeId,
					BasicSlot.typeId, BasicSlot.typeId, CompactSlot.typeId,
					HugeSlot.typeId));
			presets.add(new DeckPreset(VioletEntityArchetype.typeId, DefaultStyle.id, ListItemPanel.id,
					BoltSpellA.typeId, BoltSpellA.typeId, BoltSpellA.typeId,
					BoltSpellB.typeId, WhiteSpell.typeId, WhiteSpell.typeId, WhiteSpell.typeId, WhiteSpell.typeId,
					PrefabTierA.typeId, PrefabTierA.typeId));
			presets.add(new DeckPreset(SlateEntityArchetype.typeId, DefaultStyle.id,
					SpellVariantTwo.spellId, SpellVariantTwo.spellId, SpellVariantTwo.spellId, SpellVariantSix.spellId,
					SpellVariantFour.spellId, SpellVariantFive.spellId, SpellVariantThree.spellId,
					SpellVariantSeven.spellId, SpellVariantSeven.spellId, SpellVariantSeven.spellId, SpellVariantSeven.spellId));
			presets.add(new DeckPreset(MaroonEntityArchetype.typeId, DefaultStyle.id, ProgressBarBuilder.typeId,
					BadgeBuilder.typeId, DialogBuilder.typeId, EarthSpell.slot,
					StoneSpell.slot, LightSpell.slot, WaterSpell.slot,
					WaterSpell.slot, GenieSharedSpell.typeId, GenieSharedSpell.typeId,
					SpellVariantSix.spellId, SpellVariantEight.spellId, SpellVariantNine.spellId, SpellVariantOne.spellId,
					PulseSpellB.typeId, PulseSpellA.typeId, LanceSpellB.typeId, LanceSpellC.typeId,
					FramedPanelBuilder.typeId, SliderBuilder.typeId, PrefabTierA.typeId, PrefabTierC.typeId,
					PrefabTierH.typeId, MageTemplate.typeId, RogueTemplate.typeId,
					SentryPrefab.typeId, CannonPrefab.typeId, CannonPrefab.typeId,
					CannonPrefab.typeId, NarrowSlot.typeId));
		}
		
		// Set before the load calls, because loadHeroes and loadPlayerId fall back to this id.
		defaultHeroId = CeruleanEntityArchetype.typeId;
		currentHeroId = defaultHeroId;
		// Clearing and seeding these three keys decides which flags loadFlags restores. Keys added
		// later through setFlag are dropped here on a repeat initialize.
		flags.clear();
		flags.put("hasWin", false);
		flags.put("hasRuneVisit", false);
		flags.put("hasFirstHero", false);
		// Preferences.getBoolean without a default returns false when the key is absent.
		maximized = prefs.getBoolean("maximize");
		// Order matters here. loadHeroes must come before loadPlayerId, which checks the chosen id
		// against heroIds. loadSettings must come before updateMusic so the saved music choice
		// decides playback. loadRunes may call resetRunes, which writes rune.dat.
		loadWinStreaks();
		loadInstallId();
		loadFlags();
		loadRunes();
		loadDeck();
		loadHeroes();
		loadPlayerId();
		loadSettings();
		updateMusic();
		// 9 leaves canAdvance false until advanceCounter has been called at least once.
		progressCounter = 9;
		initialized = true;
	}
	
	/**
	 * Health gives the entity's card type. The health is read from that type's Tween in
	 * cardDatabase, not from the manager passed in, and it is 0 when either is missing.
	 */
	public static int getCardHealth(EntityManager em, Integer entityId)
	{
		// Stays 0 when the entity has no Health or its card type has no Tween in cardDatabase.
		int result = 0;

		Health health = em.getComponent(entityId, Health.class);
		if (health != null)
		{
			int type = health.cardId;
			Tween cardHealth = cardDatabase.getComponent(type, Tween.class);
			if (cardHealth != null)
				result = cardHealth.current;
		}
			
		return result;
	}
	
	/**
	 * Lists the Name of each item in the template's Inventory in cardDatabase, one per line, each
	 * followed by "\n". Items without a Name are skipped. With no Inventory the result is "". Any
	 * exception is swallowed and the names gathered so far are returned.
	 */
	public static String describeCard(int entityId)
	{
		String names = "";
		try
		{
			Inventory inventory = cardDatabase.getComponent(entityId, Inventory.class);
			if (inventory != null)
				for (int i = 0; i < inventory.items.length; i++)
				{
					int itemId = inventory.items[i];
					Name itemName = cardDatabase.getComponent(itemId, Name.class);
					if (itemName != null)
						names += itemName.name + "\n";
				}
		}
		catch (Exception e)
		{
		}
		
		return names;
	}
	
	public static void unlockAllFlags()
	{
		// Every current flag key is written as true to prefs first. A key whose write throws is
		// skipped.
		for (Map.Entry<String,Boolean> entry : (Set<Map.Entry<String,Boolean>>) flags.entrySet())
			try
			{
				prefs.putBoolean(entry.getKey(), true);
			}
			catch (Exception e)
			{
			}
		
		// The loop walks a copy of the key set, not the live view, while it overwrites values in
		// the map.
		ArrayList keys = new ArrayList();
		keys.addAll(flags.keySet());
		for (String key : (ArrayList<String>)keys)
			flags.put(key, true);
		
		// hasFirstHero is forced back to false in both prefs and the map after the bulk unlock.
		// The single flush below writes everything at once.
		prefs.putBoolean("hasFirstHero", false);
		flags.put("hasFirstHero", false);
		prefs.flush();
	}
	
	/**
	 * Does nothing when music is off or the track is already playing. Otherwise it stops both
	 * themes first, so the requested track plays alone.
	 */
	public static void playTrack(Music track)
	{
		if (musicEnabled && !track.isPlaying())
		{
			GameAssets.battleThemeMusic.stop();
			GameAssets.winterThemeMusic.stop();
			
			track.play();
		}
	}

	/**
	 * bestWinStreak only moves up, when the new streak is higher. Both values are put before one
	 * flush.
	 */
	public static void setWinStreak(int streak)
	{
		winStreak = streak;
		prefs.putInteger("winstreak", streak);
		
		if (winStreak > bestWinStreak)
		{
			bestWinStreak = winStreak;
			prefs.putInteger("bestwinstreak", bestWinStreak);
		}
		prefs.flush();
	}
	
	/**
	 * getInteger returns 0 for a missing key. The catch blocks set 0 when reading a stored value
	 * throws.
	 */
	public static void loadWinStreaks()
	{
		try
		{
			winStreak = prefs.getInteger("winstreak");
		} catch (Exception e)
		{
			winStreak = 0;
		}
		
		try
		{
			bestWinStreak = prefs.getInteger("bestwinstreak");
		} catch (Exception e)
		{
			bestWinStreak = 0;
		}
	}
	
	/**
	 * Writes and flushes only when the value differs. A missing key reads as 0, so saving id 0 on
	 * a fresh install writes nothing.
	 */
	public static void setPlayerId(int id)
	{
		if (prefs.getInteger("playerID") != id)
		{
			prefs.putInteger("playerID", id);
			prefs.flush();
		}
	}
	
	/**
	 * Returns Physics.range, or 0 when the entity has no Physics.
	 */
	public static float getAttackRange(EntityManager em, Integer entityId)
	{
		Physics physics = em.getComponent(entityId, Physics.class);
		if (physics != null)
			return physics.range;
		else
			return 0;
	}
	
	/**
	 * Same two-pass pattern as unlockAllFlags but writes false everywhere, with no flag treated
	 * specially.
	 */
	public static void resetFlags()
	{
		for (Map.Entry<String,Boolean> entry : (Set<Map.Entry<String,Boolean>>) flags.entrySet())
			try
			{
				prefs.putBoolean(entry.getKey(), false);
			}
			catch (Exception e)
			{
			}
		
		ArrayList keys = new ArrayList();
		keys.addAll(flags.keySet());
		for (String key : (ArrayList<String>)keys)
			flags.put(key, false);
		
		prefs.flush();
	}
	
	/**
	 * Refuses once the card already has 4 copies, returning false and writing nothing. A success
	 * rewrites the whole rune.dat.
	 */
	public static boolean addRuneCopy(int card)
	{
		boolean success = false;
		
		if (getRuneCount(card) < 4)
		{
			if (runeCounts.containsKey(card))
				runeCounts.put(card, ((Integer) runeCounts.get(card)) + 1);
			else
				runeCounts.put(card, 1);
			
			saveRunes();
			success = true;
		}

		return success;
	}
	
	/**
	 * Returns Range.speed, or 0 without a Range component.
	 */
	public static float getSpeed(EntityManager em, Integer entityId)
	{
		Range range = em.getComponent(entityId, Range.class);
		if (range != null)
			return range.speed;
		else
			return 0;
	}
	
	/**
	 * The default is 1 rather than 0, so an entity without Physics has a cooldown of 1, unlike the
	 * other getters here, which return 0.
	 */
	public static float getCooldown(EntityManager em, Integer entityId)
	{
		Physics physics = em.getComponent(entityId, Physics.class);
		if (physics != null)
			return physics.cooldown;
		else
			return 1;
	}
	
	/**
	 * Maps nine archetype ids to fixed class-name strings by checking them in order. Any other id,
	 * including MaroonEntityArchetype's, gives "UNKNOWN".
	 */
	public static String getClassName(int id)
	{
		if (id == CeruleanEntityArchetype.typeId)
			return "WizardBlue";
		else if (id == SlateEntityArchetype.typeId)
			return "WizardBlack";
		else if (id == VioletEntityArchetype.typeId)
			return "PopeWhite";
		else if (id == VermilionEntityArchetype.typeId)
			return "PopeBlack";
		else if (id == GoldenEntityArchetype.typeId)
			return "KnightWhite";
		else if (id == ScarletEntityArchetype.typeId)
			return "KnightBlack";
		else if (id == RoseEntityArchetype.typeId)
			return "GenieRed";
		else if (id == AzureEntityArchetype.typeId)
			return "GenieBlue";
		else if (id == CrimsonEntityArchetype.typeId)
			return "GenieBlack";
		else
			return "UNKNOWN";
	}

	
	/**
	 * A missing file makes readBytes throw, and the catch leaves the deck empty. A file whose
	 * length is not a multiple of 4 throws on the last partial int, which keeps the ids read
	 * before it. The deck is sorted in every case.
	 */
	public static void loadDeck()
	{
		try
		{
			deckIds.clear();
			ByteBuffer buffer = ByteBuffer.wrap(deckFile.readBytes());
			
			while (buffer.hasRemaining())
			{
				int id = buffer.getInt();
				deckIds.add(id);
			}
		} catch (Exception e)
		{
			
		}

		if (deckIds.size() == 0)
			clearDeck();
		
		sortDeck();
	}
	
	/**
	 * Results are cached per entity id in cardDescriptions and never removed here, so a changed
	 * template keeps showing its first description. Sections are appended in a fixed order from
	 * whichever components the template has in cardDatabase.
	 */
	public static String buildCardDescription(int entityId)
	{
		String description = "";
		
		if (cardDescriptions.containsKey(entityId))
		{
			return (String)cardDescriptions.get(entityId);
		}
		
		try
		{
			Physics physics = cardDatabase.getComponent(entityId, Physics.class);
			Counter counter = cardDatabase.getComponent(entityId, Counter.class);
			// This section appears only when both Counter and Physics exist. Its cooldown and rate
			// lines are left out when the card has an Animation.
			if (counter != null && physics != null)
			{
				description += "À: " + counter.damage + "\n";
				
				if (cardDatabase.getComponent(entityId, Animation.class) == null)
				{
					// Rounding to one decimal: a cooldown of 1.25 becomes Math.round(12.5) =
					// 13, which is shown as 1.3.
					description += "Á:" + Math.round(physics.cooldown * 10) / 10F + "s\n";
					// damage divided by cooldown, rounded to one decimal: 10 / 0.8 = 12.5
					// becomes 125 and is shown as 12.5.
					description += "Ò: " + Math.round(counter.damage / (physics.cooldown) * 10) / 10F + "\n";
				}
			}
			// A Status card with Physics gets the same three lines, using status.amount in place
			// of the damage.
			Status status = cardDatabase.getComponent(entityId, Status.class);
			if (status != null && physics != null)
			{
				description += "À:" + status.amount + "Â\n";
				description += "Á:" + Math.round(physics.cooldown * 10) / 10F + "s\n";
				
				description += "Ò: " + Math.round(status.amount / (physics.cooldown) * 10) / 10F + "\n";
			}
			
			// The armor line needs only Layer2, not Physics.
			Layer2 layer = cardDatabase.getComponent(entityId, Layer2.class);
			if (layer != null)
				description += "Ó: " + layer.armor + "\n";
			
			Color color = cardDatabase.getComponent(entityId, Color.class);
			if (color != null && physics != null)
			{
				// The extra marker depends on an Animation on color.typeId, the referenced type,
				// not on this entity.
				description += "À:" + color.amount;
				
				if (cardDatabase.getComponent(color.typeId, Animation.class) != null)
					description += "Â";
				
				description += "\n";
				description += "Á:" + Math.round(physics.cooldown * 10) / 10F + "s\n";
				description += "Ò: " + Math.round(color.amount / (physics.cooldown) * 10) / 10F + "\n";
			}
			
			if (physics != null)
				if (physics.range > 0)
					description += "Ä: " + Math.round(physics.range / 50) + "\n";
			Range range = cardDatabase.getComponent(entityId, Range.class);
			if (range != null)
				description += "Ã: " + Math.round(com.badlogic.gdx.math.MathUtils.log(1.2F, range.speed) - 17) + "\n";
			
			Movement movement = cardDatabase.getComponent(entityId, Movement.class);
			Delay2 delay = cardDatabase.getComponent(entityId, Delay2.class);
			
			// Without a Delay2, each positive duration is appended raw with no separator and no
			// trailing newline, so several effects run together on one line.
			if (movement != null && delay == null)
			{
				String effects = "";
				if (movement.gravityTime > 0)
					effects += "Ë:" + movement.gravityTime + "s";
				if (movement.dragTime > 0)
					effects += "Ö:" + movement.dragTime + "s";
				if (movement.rotationTime > 0)
					effects += "Ô:" + movement.rotationTime + "s";
				if (movement.radiusTime > 0)
					effects += "Ê:" + movement.radiusTime + "s";
				if (movement.dampingTime > 0)
					effects += "Û:" + movement.dampingTime + "s";
				if (movement.pushTime > 0)
					effects += "Ü:" + movement.pushTime + "s";
				if (effects.length() > 0)
					description += effects;
			}
			
			// Any card with an Animation gets this three-character marker line.
			if (cardDatabase.getComponent(entityId, Animation.class) != null)
				description += "ÂÂÂ\n";
			
			// With a Delay2, each positive duration is cut to an int and paired with the chance as
			// a whole percent, so 0.25 shows as 25. pushTime is not listed in this branch.
			if (movement != null && delay != null)
			{
				if (movement.gravityTime > 0)
					description += "Ë:" + (int)movement.gravityTime + "s, " +(int)(delay.chance * 100) + "% \n";
				if (movement.dragTime > 0)
					description += "Ö:" + (int)movement.dragTime + "s, " +(int)(delay.chance * 100) + "% \n";
				if (movement.rotationTime > 0)
					description += "Ô :" +(int)movement.rotationTime + "s, " +(int)(delay.chance * 100) + "% \n";
				if (movement.radiusTime > 0)
					description += "Ê:" + (int)movement.radiusTime + "s, " +(int)(delay.chance * 100) + "% \n";
				if (movement.dampingTime > 0)
					description += "Û:" + (int)movement.dampingTime + "s, " +(int)(delay.chance * 100) + "% \n";
				
				// Each line ends in "% \n", and dropping the last two characters removes the final
				// space and newline.
				description = description.substring(0, description.length() - 2);
			}
		}
		catch (Exception e)
		{
			// The exception is rethrown as an Error carrying only its message, so callers get an
			// Error rather than a checked failure.
			throw new Error(e.getMessage());
		}

		// Empty descriptions are cached too, so a template with none of these components is not
		// rebuilt.
		cardDescriptions.put(entityId, description);
		return description;
	}
	

	/**
	 * Collections.sort is stable. Ids first sorted by value keep that order wherever
	 * deckComparator calls two cards equal.
	 */
	public static void sortDeck()
	{
		Collections.sort(deckIds);
		Collections.sort(deckIds, deckComparator);
	}
	
	/**
	 * Returns 0 for a card that was never added.
	 */
	public static int getRuneCount(int card)
	{
		return runeCounts.containsKey(card) ? (int)runeCounts.get(card) : 0;
	}
	
	/**
	 * Writes 4 bytes per id, overwriting deck.dat rather than appending. loadDeck reads this same
	 * layout back.
	 */
	public static void saveDeck()
	{
		ByteBuffer buffer = ByteBuffer.allocate(deckIds.size() * 4);
		for (Integer id : (ArrayList<Integer>) deckIds)
			buffer.putInt(id);
		
		deckFile.writeBytes(buffer.array(), false);
	}
	
	public final static Spawner screenSize = new Spawner(640, 360, 0, 0);
	
	/**
	 * Must run after loadHeroes. A missing key reads as 0, which only survives if 0 is itself in
	 * heroIds; otherwise defaultHeroId is used.
	 */
	public static void loadPlayerId()
	{
		try
		{
			currentHeroId = prefs.getInteger("playerID");
		} catch (Exception e)
		{
			currentHeroId = defaultHeroId;
		}
		
		if (!heroIds.contains(currentHeroId))
			currentHeroId = defaultHeroId;
	}
	
	/**
	 * Same layout as deck.dat, replacing hero.dat completely.
	 */
	public static void saveHeroes()
	{
		ByteBuffer buffer = ByteBuffer.allocate(heroIds.size() * 4);
		for (Integer id : (ArrayList<Integer>) heroIds)
			buffer.putInt(id);
		
		heroFile.writeBytes(buffer.array(), false);
	}
	
	/**
	 * Only empties the list in memory; saveDeck has to be called to change deck.dat.
	 */
	public static void clearDeck()
	{
		deckIds.clear();
	}
	
	/**
	 * Replaces the whole collection with a fixed starter set of 2 or 3 copies per card and writes
	 * it at once. loadRunes calls this when rune.dat is missing, empty or unreadable.
	 */
	public static void resetRunes()
	{
		runeCounts.clear();
		runeCounts.put(SpellVariantTwo.spellId, 3);
		runeCounts.put(SentryPrefab.typeId, 3);
		runeCounts.put(ArcherTemplate.typeId, 3);
		runeCounts.put(WindowFrameTall.id, 2);
		runeCounts.put(LightSkillBuilder.slotId, 2);
		runeCounts.put(SliderBuilder.typeId, 2);
		runeCounts.put(ButtonBuilder.typeId, 2);
		runeCounts.put(FireSpell.slot, 2);
		runeCounts.put(CannonPrefab.typeId, 2);
		runeCounts.put(HolySpell.slot, 2);
		runeCounts.put(PrefabTierA.typeId, 2);
		runeCounts.put(TurretPrefab.typeId, 2);
		runeCounts.put(BasicSlot.typeId, 2);
		runeCounts.put(PulseSpellA.typeId, 2);
		runeCounts.put(PrefabTierD.typeId, 2);
		runeCounts.put(TooltipBuilder.typeId, 2);
		runeCounts.put(SpellVariantNine.spellId, 2);
		runeCounts.put(SpellVariantFive.spellId, 2);
		runeCounts.put(WindowFrameCorner.id, 2);
		runeCounts.put(PulseSpellA.typeId, 2);
		runeCounts.put(BoltSpellB.typeId, 2);
		runeCounts.put(BannerBuilder.typeId, 2);
		runeCounts.put(LightSpell.slot, 2);
		runeCounts.put(StarterSpell.typeId, 2);
		saveRunes();
		
	}

	/**
	 * Shuffles every card that has an Upgrade and takes the first one, other than DualSlot, still
	 * under 4 copies. It adds one copy, saves, and returns that id. When every eligible card is at
	 * 4, it returns 0 and nothing changes.
	 */
	public static int drawRandomRune()
	{
		ArrayList runeIds = new ArrayList();
		runeIds.addAll(cardDatabase.getEntityIds(Upgrade.class));
		Collections.shuffle(runeIds);
		
		for (int runeId : (ArrayList<Integer>)runeIds)
		{
			Upgrade upgrade = cardDatabase.getComponent(runeId, Upgrade.class);
			if (upgrade != null && runeId != DualSlot.typeId)
				if (getRuneCount(runeId) < 4)
				{
					if (runeCounts.containsKey(runeId))
						runeCounts.put(runeId, ((Integer) runeCounts.get(runeId)) + 1);
					else
						runeCounts.put(runeId, 1);
					
					saveRunes();
					return runeId;
				}
		}
		
		return 0;
	}
	
	/**
	 * Sets every Upgrade card, DualSlot included, to 4 copies, discarding counts for cards without
	 * an Upgrade.
	 */
	public static void fillMaxRunes()
	{
		runeCounts.clear();
	
		for (Integer runeId : cardDatabase.getEntityIds(Upgrade.class))
			runeCounts.put(runeId, 4);
		
		saveRunes();
	}
	
	/**
	 * Only the battle theme is started or stopped. The music setting is written and flushed on
	 * every call.
	 */
	public static void updateMusic()
	{
		if (musicEnabled && !GameAssets.battleThemeMusic.isPlaying())
			GameAssets.battleThemeMusic.play();
		else if (!musicEnabled && GameAssets.battleThemeMusic.isPlaying())
			GameAssets.battleThemeMusic.stop();
		
		prefs.putBoolean("music", musicEnabled);
		prefs.flush();
	}
	
	/**
	 * Writes the sound choice immediately; loadSettings reads it back.
	 */
	public static void saveSound()
	{
		prefs.putBoolean("sound", soundEnabled);
		prefs.flush();
	}
	
	/**
	 * Values are only overwritten when the key exists, so a first run keeps both defaults of true.
	 */
	public static void loadSettings()
	{
		try
		{
			if (prefs.contains("music"))
				musicEnabled = prefs.getBoolean("music");
		} catch (Exception e)
		{
			musicEnabled = true;
		}
		
		try
		{
			if (prefs.contains("sound"))
				soundEnabled = prefs.getBoolean("sound");
		} catch (Exception e)
		{
			soundEnabled = true;
		}
	}
	
	/**
	 * Both themes are set to the same fixed 0.7 volume.
	 */
	public static void setVolumes()
	{
		GameAssets.battleThemeMusic.setVolume(0.7F);
		GameAssets.winterThemeMusic.setVolume(0.7F);
	}

	/**
	 * A name never seeded or set returns false.
	 */
	public static boolean getFlag(String name)
	{
		if (flags.containsKey(name))
			return (boolean)flags.get(name);
		else
			return false;
	}

	/**
	 * Adds the key to the map when it is new and flushes prefs immediately.
	 */
	public static void setFlag(String name, boolean val)
	{
		flags.put(name, val);
		prefs.putBoolean(name, val);
		prefs.flush();
	}
		
	/**
	 * True only with at least one unlock, more than one hero, and progressCounter at 10 or more.
	 * Straight after initialize (counter 9), one advanceCounter call can satisfy the last part.
	 */
	public static boolean canAdvance()
	{
		return unlockCount > 0 && heroIds.size() > 1 && progressCounter >= 10;
	}
	
	/**
	 * Computed at class load as 96 + 3 = 99.
	 */
	public static final float hudOffset = cardSize+3;
	
	public static void advanceCounter()
	{
		progressCounter++;
	}
	
	/**
	 * getString returns "" for a missing key, which triggers the UUID. The new id is kept in
	 * installId; this method writes nothing to prefs.
	 */
	private static void loadInstallId()
	{
		try
		{
			installId= prefs.getString("installID");
			if (installId.length() == 0)
				installId = UUID.randomUUID().toString();
			
		} catch (Exception e)
		{
			
		}
	}

	
	/**
	 * Changing values of existing keys while iterating the key set does not alter the map's
	 * structure. A key missing in prefs reads as false and overwrites the seeded value.
	 */
	private static void loadFlags()
	{
		for (String name : (Set<String>)flags.keySet())
			try
			{
				Boolean val = prefs.getBoolean(name);
				flags.put(name, val);
			} catch (Exception e)
			{
				
			}
	}
	
	/**
	 * A missing or unreadable hero.dat resets the list to the default hero and writes it back. An
	 * empty file gets the default added in memory only.
	 */
	private static void loadHeroes()
	{
		try
		{
			heroIds.clear();
			ByteBuffer buffer = ByteBuffer.wrap(heroFile.readBytes());
			
			while (buffer.hasRemaining())
			{
				int id = buffer.getInt();
				heroIds.add(id);
			}

			if (heroIds.size() == 0)
				heroIds.add(defaultHeroId);
			
		} catch (Exception e)
		{
			heroIds.clear();
			heroIds.add(defaultHeroId);
			saveHeroes();
		}
	}
	
	/**
	 * Reads (id, count) pairs. Any exception, including a truncated last pair, discards everything
	 * read so far and falls back to resetRunes, which overwrites rune.dat.
	 */
	private static void loadRunes()
	{
		try
		{
			runeCounts.clear();
			ByteBuffer buffer = ByteBuffer.wrap(runeFile.readBytes());
			
			while (buffer.hasRemaining())
			{
				int id = buffer.getInt();
				int count = buffer.getInt();
				runeCounts.put(id, count);
			}

			if (runeCounts.size == 0)
				resetRunes();
			
		} catch (Exception e)
		{
			resetRunes();
		}
	}
	
	/**
	 * Eight bytes per entry, in the IntMap's own iteration order. loadRunes does not depend on
	 * that order.
	 */
	private static void saveRunes()
	{
		ByteBuffer buffer = ByteBuffer.allocate(runeCounts.size * 2 * 4);
		for (IntMap.Entry entry : (Iterable<IntMap.Entry>) runeCounts)
		{
			int key = entry.key;
			int val = (Integer) entry.value;
			buffer.putInt(key);
			buffer.putInt(val);
		}
		
		runeFile.writeBytes(buffer.array(), false);
	}
	
	/**
	 * cardOffsetX is 101 and gridWidth 354, so the result lies in [133, 487).
	 */
	public static float randomSpawnX()
	{
			return cardOffsetX + (float) Math.random() * GameProgress.gridWidth + 32;
	}
	
	/**
	 * Tops up the given list, changing it in place, to 30 cards from the owned runes. No card goes
	 * past its owned count. The first pass steers the level average toward difficulty; the second
	 * ignores difficulty. The owned copies must be enough to reach 30 for the second pass to
	 * finish.
	 */
	public static void fillDeck(ArrayList deckIds, float difficulty)
	{
		ArrayList remainingRunes = new ArrayList();
		float totalLevel = 0, average = 0;
		
		// The pool holds one entry per owned copy, so a card with count 3 appears three times
		// before the shuffle.
		for (IntMap.Entry entry : (Iterable<IntMap.Entry>) runeCounts.entries())
			for (int i = 0; i < (int)entry.value; i++)
				remainingRunes.add(entry.key);
		
		Collections.shuffle(remainingRunes);
		
		// Levels of cards already in the deck go into totalLevel, but average stays 0 until the
		// first card is added. The first pick therefore needs a level at or above difficulty.
		for (int entityId : (ArrayList<Integer>)deckIds)
		{
			Upgrade upgrade = cardDatabase.getComponent(entityId, Upgrade.class);
			if (upgrade != null)
				totalLevel += upgrade.level;
		}
		
		for (int cardId : (ArrayList<Integer>) remainingRunes)
		{
			if (deckIds.size() >= 30)
				break;
			Upgrade upgrade = cardDatabase.getComponent(cardId, Upgrade.class);
			if (upgrade == null)
				continue;
			else if (countOccurrences(deckIds, cardId) < getRuneCount(cardId))
			{
				// Same rule as pickWeightedCards, but the average includes the existing cards.
				// With 10 cards totalling 30 and difficulty 2, adding a level-4 card gives 34 / 11
				// ≈ 3.09, after which only levels up to 2 pass.
				if (((average < difficulty && upgrade.level >= difficulty) || (average >= difficulty && upgrade.level <= difficulty)))
				{
					totalLevel += upgrade.level;
					average = totalLevel / (deckIds.size() + 1);
					deckIds.add(cardId);
				}
			}
		}

		// The second pass walks the same shuffled pool from the start. Cards already at their
		// owned count are skipped by the occurrence check.
		int i = 0;
		while (deckIds.size() < 30)
		{
			int rune = (int) remainingRunes.get(i);
			if (deckIds.size() >= 30)
				break;

			Upgrade upgrade = cardDatabase.getComponent(rune, Upgrade.class);
			if (upgrade != null && countOccurrences(deckIds, rune) < getRuneCount(rune))
			{
				// totalLevel is still summed here, but average is not recomputed and no difficulty
				// test is applied.
				totalLevel += upgrade.level;
				deckIds.add(rune);
			}
			i++;
		}

	}
}
