/*
 * Runs a vertical shooter on a full-screen canvas. A thread started by the constructor ticks every
 * 60 ms: it advances whatever state gameState names and then requests a repaint, while keyPressed
 * and keyReleased change the same fields from the platform's event calls. During play, each tick
 * scrolls the background and fires the ship's weapons. It moves missiles, planes, enemy shots,
 * power-ups and explosions, which live in fixed pools of reused slots, and runs the hit tests
 * between them. Each stage's table feeds spawnWave, the boss in stageScene appears when the scroll
 * ends, and beating it passes through transit and win states to the next stage. The same state
 * number also drives the splash, the sliding menu pages, pause, the failure banner and a confirm
 * dialog whose acceptance sends an unlock message and saves a flag.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * run is the tick loop on its own thread, and keyPressed, keyReleased, paint and hideNotify are
 * the Canvas callbacks that read and write the same fields.
 */
public class GameCanvas extends Canvas implements Runnable {
	
	int  tickCount = 0;
	/**
	 * A looping MIDI player created in the constructor. pauseMusic, resumeMusic and
	 * ensureMusicPlaying stop and start it.
	 */
	public Player bgmPlayer = null;
	
	/**
	 * Offsets in px from the boss centre, one per victory explosion: the centre itself and four
	 * diagonal points 45 px out on each axis.
	 */
	int[][] victoryOffsets=new int[][]{{0,0},{45,45},{-45,-45},{-45,45},{45,-45}}; 
	
	/**
	 * Holders for the four stages' spawn tables. loadLevel creates one, copies its rows into
	 * levelRows and sets the holder back to null.
	 */
	AnimationData levelOneData;
    ParamTable levelTwoData;
    ParameterTable levelThreeData;
    LevelTable levelFourData;
    /**
     * Picks the text painted in state 9. Value 1 comes from the first power-up pickup, and 2 and 3
     * from drawing the stage 2 and stage 3 scroll.
     */
    int  dialogType; 
    /**
     * Unlock progress for each dialog: 1 not yet accepted, 2 accepted and waiting for run to send
     * the message, 3 sent. A failed send puts the state back to 1, so the dialog can come up
     * again.
     */
    int  stage1State = 1;      	
    int  stage2State = 1;    	
	/**
	 * Set to 1 by paintScroll once stage 2 is drawn. Only then does the dialog's accept key move
	 * stage2State to 2. stage3Ready does the same for stage 3.
	 */
	int  stage2Ready;   		
	int  stage3State = 1;  		
	int  stage3Ready;   		
    final int gridStep=9;
    /**
     * Sends the unlock message from run. sendSms, sendMessage and closeConnection are called in
     * that order, and every outcome ends with closeConnection.
     */
    SmsSender authenticator;
    /**
     * The main menu has menuItemCount+3 entries, that is seven, and keyPressed wraps menuSelection
     * within 1 to 7.
     */
    final int  menuItemCount=4;
    /**
     * Rows are released in order from spawnIndex, and spawnWave stops at the first row that is not
     * yet due. Column 1 therefore has to be ordered by start time, or an early row waits behind a
     * later one.
     */
    int[][] levelRows;
   
    /**
     * The current stage's three background tiles, loaded by loadTileImages. paintTile maps tile
     * types 1 to 3 onto indices 0 to 2.
     */
    Image[] tileImages = new Image[3];
	
    /**
     * Static, so it is shared by every instance. It is loaded from resource entries 8 to 21, and
     * index 0 is the charge strip drawn while 5 is held.
     */
    static Image[] spriteImages = new Image[14];
    
	/**
	 * Filled by loadHudImages and emptied by releaseHudImages. paint uses 0 as the digit strip, 1
	 * as the life icon, 2 as the health gauge, 3 as the charge icon, and 4 and 5 as the two shield
	 * frames.
	 */
	Image[] hudImages = new Image[6];
	
	/**
	 * paint uses 0 and 1 as the two main menu icon frames, 2 as the frame drawn over every menu
	 * page, 3 as the picture moved by cloudLeftX and cloudRightX, 4 as the title picture at
	 * titleY, and 5 as the loading picture.
	 */
	Image[] uiImages = new Image[8];
	
	/**
	 * Loaded once by loadSpriteImages from resource entries 0 to 7.
	 */
	static Image[] planeImages = new Image[8];

	/**
	 * Refilled per stage by loadBossImages, which first clears all 13 slots.
	 */
	static Image[] bossImages = new Image[13];
	
	/**
	 * Drawn for the first 50 splash ticks, then set to null when the splash ends.
	 */
	Image logoImage;
	
    int menuAnimTick=0; 
    
    
    /**
     * Cloud moves that run applies 3 px per tick. slideUp parts the clouds from x -64 and 64 out
     * to -113 and 113, then starts the title drop. slideDown closes them back to -64 and 64, then
     * sets slideUp. A page change therefore closes and reopens them.
     */
    boolean slideUp = false, slideDown = false;
       
    int menuShift = 0;
    
    /**
     * The menu pages take keys only while cloudLeftX is -113, the fully open position.
     */
    int cloudLeftX = -64;
    int  cloudRightX = 64;
    
    /**
     * Stays true until the first confirm key on the main page. While it is true the start prompt
     * blinks and the menu entries take no keys.
     */
    boolean blinkStartText = true;
    boolean showMainIcon = true;    
    /**
     * While set, the icon rises 6 px per tick and hides at -28 or above. From iconY 51 that takes
     * 14 ticks, since 51 - 6*14 = -33.
     */
    boolean fadingOut = false;      
    int  iconY = 51;		
    /**
     * Raised every menu tick. paint shows icon frame 0 for counts 0 to 3 and frame 1 after that,
     * and resets the count past 6. startFrame works the same way for the prompt, which is visible
     * for 0 to 5, hidden for 6 to 11, and reset past 11.
     */
    int  iconFrame = 0;    	
    int  startFrame = 0;   	
    
    /**
     * The title's drop and bounce. Starting from -27 it falls 5 px per tick until it reaches 0,
     * snaps to -6, and rises 3 px per tick to -9, which sets menuReady. It then falls again (-4,
     * then 1), snaps to -6 and stops. The menu entries are drawn only once menuReady is set.
     */
    boolean menuSliding = false;
    boolean menuReady = false;
    boolean slidePhaseDown = true;
    /**
     * While set, the title rises 3 px per tick to -27, and only then is currentScreen switched to
     * nextState. The new page therefore appears behind a title that is out of view.
     */
    boolean returning = false; 

    /**
     * -27 is the title's resting spot above the screen.
     */
    int titleY = -27;
    
    boolean bossDownHandled=false; 
    /**
     * Cleared and refilled by paintScore on every paint.
     */
    StringBuffer scoreBuffer;
	int score; 
	
    boolean specialCutPending = true;
    

	/**
	 * Tile type, 1 to 3, for each of the 35 background rows. initScrollLayout starts with entries
	 * 31 to 34, and each recycled row takes the entry 4 lower, so the stage scrolls from the end
	 * of the table toward entry 0.
	 */
	int[][] scrollLayout = new int[][] {
		{ 2 }, { 1 }, { 3 }, { 2 }, { 3 }, { 1 },
			{ 3 }, { 3 }, { 2 }, { 1 }, { 2 }, { 2 }, { 1 },
			{ 3 }, { 1 }, { 2 }, { 3 }, { 1 }, { 1 }, { 2 },
			{ 3 }, { 1 }, { 2 }, { 1 }, { 3 }, { 2 }, { 2 }, { 1 }, { 2 },
			{ 3 }, { 2 }, { 1 }, { 3 }, { 1 }, { 2 } };

	/**
	 * The four drawn rows, each {tile type, y, layout index}. The tiles are 64 px tall and start
	 * 48 px apart, and the wrap from 128 to -64 jumps exactly 4*48 = 192 px, so the 48 px spacing
	 * holds.
	 */
	int[][] scrollRows = new int[][] { 
			{ 0, 0, 0 }, { 0, 0, 0 },{ 0, 0, 0 }, { 0, 0, 0 } };
	
	/**
	 * Cleared by advanceScroll once the row holding entry 0 reaches the top, which stops the
	 * scroll and shows the boss.
	 */
	boolean scrollStartPending = true;
	
	/**
	 * Cleared when the row holding entry 4 wraps and takes entry 0. After that no row is recycled,
	 * so the rows end on entries 0 to 3.
	 */
	boolean scrollWrapPending = true;
		     
	/**
	 * Stage number, 1 to 4. It selects the tiles, the boss images, the spawn table and the boss
	 * hit bands.
	 */
	int stage = 1;
	int  helpSelection = 1;
	/**
	 * Stays 0, so the menuCursorY computed in keyPressed always equals menuBaseY.
	 */
	int menuSpacing=0;
	int  menuSelection = 1;
	int  menuTopY = 32;
	int menuBaseY = 38;
	int savedTopY;
	int menuCursorY;
		
	/**
	 * The choice shown on the music page. It is written to soundEnabled and saved only when the
	 * page is left with -21.
	 */
	boolean  musicOn = true;
	int  infoPage = 1;
	int  splashTimer = 1;
	
	/**
	 * Static, and holds the screen* constants below plus 9 for the payment dialog, which has no
	 * named constant.
	 */
	static int gameState = 1;
	/**
	 * The page that the menu switches to once the title has risen back to -27.
	 */
	int  nextState;    
	final int  screenSplash = 1;
	final int  screenMainMenu = 2;
	final int  screenPaused = 3; 
	final int  screenPlaying = 4; 
	final int  screenLoading = 5; 
	final int  screenFailed = 6;
	final int  screenWin = 7;
	/**
	 * In this state the ship flies off the top after the boss is beaten, before the win banner.
	 */
	final int  screenTransit = 77;
	
	/**
	 * Pages within screenMainMenu. They are kept in currentScreen and use their own numbers, apart
	 * from gameState's.
	 */
	final int  screenMain = 21;
	final int  screenAbout = 22;   
	final int  screenControls = 23;
	final int  screenHelp = 24;     
	final int  screenRules = 25; 
	final int  screenStoryText = 26; 
	final int  screenRanking = 27;
	final int  screenMusic = 28;
	 
	int currentScreen = this.screenMain; 
	/**
	 * Used only to pick a power-up's starting direction.
	 */
	Random rd;

	boolean powerUpsDropped = false;  
	
	/**
	 * Per-weapon counters for fireWeapons. The gun fires every 6th tick (count above 5), the laser
	 * every tick (count above 0), and the spread and double shot every 21st tick (count above 20).
	 */
	int gunTimer = 0;
	
	int laserTimer = 0;
	
	int spreadTimer = 0;
	
	int doubleShotTimer = 0; 

	/**
	 * Held direction keys, 1 while down: index 0 up, 1 down, 2 left, 3 right. keyPressed sets
	 * them, keyReleased and clearKeys clear them, and steerPlayer reads them.
	 */
	static int[] keyStates = new int[4];	
	
	/**
	 * Speeds for the eight pieces of a bursting shot: four straight directions at 4 px per tick
	 * and four diagonals at 2 px on each axis.
	 */
	int[][] spreadOffsets = new int[][] {
			{ 4, 0 }, { -4, 0 }, { 0, -4 }, { 0, 4 },
			{ 2, 2 }, { 2, -2 }, { -2, -2 }, { -2, 2 } };  

	/**
	 * Static on/off flags for the ship's weapons. fireWeapons reads entries 0 to 3: gun, laser,
	 * spread and double shot. At start only the gun is on.
	 */
	static int[] weaponEnabled = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 }; 

	/**
	 * Index of the first levelRows row not yet released. spawnTicks counts ticks since loadLevel,
	 * and spawnCount is the number of rows.
	 */
	int spawnIndex = 0;
	
	int spawnTicks = 0;
	
	int spawnCount = 0;

	/**
	 * Four slots for drifting power-ups. A drop made while all four are out is lost.
	 */
	Sparkle[] powerUps = new Sparkle[] { new Sparkle(), new Sparkle(),
			new Sparkle(), new Sparkle() };
	
	/**
	 * Thirteen turret pieces. While turretsActive is set, run places them from the boss base plus
	 * their own offsets, 12 px lower per index, and paint draws them.
	 */
	Particle[] bossTurrets = new Particle[] { new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle() };
	
	/**
	 * Cleared by clearStage and by the loading state.
	 */
	boolean turretsActive = false;
	
	/**
	 * A plane slot is free while inactive is true. toughness is the damage the plane can still
	 * take.
	 */
	Actor[] enemyPlanes = new Actor[] { new Actor(), new Actor(),
			new Actor(), new Actor(), new Actor(), new Actor(),  
			new Actor(), new Actor(), new Actor(), new Actor(),
			new Actor(), new Actor(), new Actor(), new Actor(), 
			new Actor(), new Actor(), new Actor(), new Actor(), 
			new Actor(), new Actor() };
	
	
	/**
	 * Painting, moving, off-screen checks and hit tests only touch enemy shots that are not free.
	 * Spawning takes the first free slot.
	 */
	Particle[] enemyShots = new Particle[] { new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle(), new Particle(), new Particle(),
			new Particle(), new Particle() };
	
	/**
	 * Every loop treats a missile that is not free as in flight. A missile also needs hidden false
	 * before it can hit planes or homing shots.
	 */
	MovingSprite[] playerMissiles = new MovingSprite[] { 
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), 
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), 
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite(), new MovingSprite(), new MovingSprite(),
			new MovingSprite() };
	
	/**
	 * An explosion slot is free while done is true. explosionsFinished waits until all 20 are done.
	 */
	SpriteEffect[] explosions = new SpriteEffect[] { 
			new SpriteEffect(), new SpriteEffect(), new SpriteEffect(),
			new SpriteEffect(), new SpriteEffect(), new SpriteEffect(),
			new SpriteEffect(), new SpriteEffect(), new SpriteEffect(),
			new SpriteEffect(), new SpriteEffect(), new SpriteEffect(),
			new SpriteEffect(), new SpriteEffect(), new SpriteEffect(),
			new SpriteEffect(), new SpriteEffect(), new SpriteEffect(),
			new SpriteEffect(), new SpriteEffect() };
	
	/**
	 * y of the win and fail banners. It starts at 0 and grows 2 px per tick, and the state ends
	 * once it passes 60, at 62.
	 */
	int failTextY=0;
	
	/**
	 * The player's ship. Its position, health, lives, charges, shield and charge animation are
	 * read and changed throughout this class.
	 */
	FrameAnimator player;
	
	/**
	 * Static boss scene. Its hidden flag keeps it out of play during the scroll, and defeated
	 * marks it beaten.
	 */
	static StageScene stageScene;
		
	myMIDlet midlet;
	
	/**
	 * Set by key 1 when a charge is spent. run clears planes and shots on every tick it lasts, and
	 * paint ends it.
	 */
	boolean specialActive = false;

	/**
	 * Toggles between 0 and 1 on each tick while shielded, choosing one of the two shield images.
	 */
	int shipFrame = 0;

	/**
	 * The MIDlet's store. It holds the saved sound setting as flag 1, the unlock flags and the
	 * rankings.
	 */
	ScoreTable saveData;

	/**
	 * Read from saved flag 1 at start and rewritten when the music page is left. Music restarts
	 * only while it is true.
	 */
	boolean soundEnabled = true;
	
	/**
	 * False while paused, while the canvas is hidden, and after the last stage. run restarts the
	 * music only while it is true.
	 */
	boolean stageRunning = true;

	/**
	 * Ranking rows of {name, score}. The ranking page draws the first three.
	 */
	String rankings[][];

	Thread gameThread;
	
	/**
	 * The loop condition for run. Menu entry 7 clears it before quitting.
	 */
	boolean running;
	
	ImageLoader imageLoader;
	
	/**
	 * The MIDI player and boss scene are built first, then the saved sound flag is read, the ship
	 * created and the images loaded. The game thread is started last.
	 */
	public GameCanvas(myMIDlet m) {

		// Set before the thread starts, since run loops only while it is true.
		running = true;
		setFullScreenMode(true);
		midlet = m;

		imageLoader = new ImageLoader();

		gameState = screenSplash;
		
	    InputStream stream = this.getClass().getResourceAsStream("/bgd.mid");
	    try {
	    	bgmPlayer= Manager.createPlayer(stream, "audio/midi");
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (MediaException e) {
	        e.printStackTrace();
	    }
	    // A loop count of -1 makes the background music repeat without end.
	    bgmPlayer.setLoopCount(-1);
	     	
        stageScene=new StageScene(this);
        
		saveData = midlet.store;
		// Flag 1 holds the on or off choice saved from the music page.
		soundEnabled = saveData.readFlag(1);
		
		player = new FrameAnimator(this);
		
		savedTopY = menuTopY;
		menuCursorY = menuBaseY;
		scoreBuffer=new StringBuffer();
		scoreBuffer.append(score);
		try {
			logoImage = Image.createImage("/logo1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		for(int k=0;k<8;k++){
		    // uiImages[6] is the splash picture and [7] the blinking start prompt. Entries 2 to 5
		    // are reloaded by reloadMenuImages.
		    uiImages[k] = imageLoader.loadImage("/Image.c", 53+k, 1);
		}
		// Plane and sprite images are loaded once here and are not reloaded per stage.
		loadSpriteImages();
		
		rd = new Random();
		authenticator = new SmsSender();
		// Started after every field above is set, so the first tick of run finds them ready.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Each paint loop draws only occupied slots, in slot order, so a later slot's sprite is drawn
	 * over an earlier one's.
	 */
	public void paintEnemyPlanes(Graphics g) {
		for (int i = 0; i < 20; i++) {
			if (!enemyPlanes[i].inactive) {
				enemyPlanes[i].render(g);
			}
		}
	}

	public void paintEnemyShots(Graphics g) {
		for (int i = 0; i < 40; i++) {
			if (!enemyShots[i].free) {
				enemyShots[i].paint(g);
			}
		}
	}

	public void paintPlayerMissiles(Graphics g) {
		for (int i = 0; i < 30; i++) {
			if (!playerMissiles[i].free) {
				playerMissiles[i].paint(g);
			}
		}
	}

	public void paintExplosions(Graphics g) {
		for (int i = 0; i < 20; i++) {
			if (!explosions[i].done) {
				explosions[i].paint(g);
			}
		}
	}

	public void paintPowerUps(Graphics g) {
		for (int i = 0; i < 4; i++) {
			if (!powerUps[i].free) {
				powerUps[i].paint(g);
			}
		}
	}

	/**
	 * Planes with pattern 0 steer toward the player once, on the tick their own tick equals
	 * aimTick. Speed 16 goes on the longer axis, and the other axis is scaled by integer
	 * division. Example: dx 64, dy 32 gives ratio 4, speedX -16, speedY -8. When the longer axis
	 * is under 16 the ratio is 0 and the old speed is kept.
	 */
	public void aimEnemyPlanes() {
		for (int i = 0; i < 20; i++) {
			if (enemyPlanes[i].pattern == 0 && !enemyPlanes[i].inactive
					&& enemyPlanes[i].tick == enemyPlanes[i].aimTick) {
				// dx and dy run from the ship to the plane. A positive dx means the plane is right
				// of the ship and needs a negative speedX to close in.
				int dx = enemyPlanes[i].posX - this.player.posX;
				int dy = enemyPlanes[i].posY - this.player.posY;
				int absX = Math.abs(dx);
				int absY = Math.abs(dy);
				int speed = 16;

				// a plane straight in line with the player flies straight at it
				if (dx == 0) {
					// dy <= 0 here also covers a plane sitting exactly on the ship (dx and dy both
					// 0), which is sent straight down.
					if (dy <= 0) {
						enemyPlanes[i].speedX = 0;
						enemyPlanes[i].speedY = speed;
					} else {
						enemyPlanes[i].speedX = 0;
						enemyPlanes[i].speedY = -speed;
					}
					continue;
				} else if (dy == 0) {
					if (dx <= 0) {
						enemyPlanes[i].speedX = speed;
						enemyPlanes[i].speedY = 0;
					} else {
						enemyPlanes[i].speedX = -speed;
						enemyPlanes[i].speedY = 0;
					}
					continue;
				} else if (dx > 0 && dy > 0) {
					if (absX >= absY) {
						int ratio;
						if ((ratio = absX / speed) != 0) {
							enemyPlanes[i].speedX = -speed;
							enemyPlanes[i].speedY = -(absY / ratio);
						}
					} else {
						int ratio;
						if ((ratio = absY / speed) != 0) {
							enemyPlanes[i].speedX = -(absX / ratio);
							enemyPlanes[i].speedY = -speed;
						}
					}
				} else if (dx > 0 && dy < 0) {
					if (absX >= absY) {
						int ratio;
						if ((ratio = absX / speed) != 0) {
							enemyPlanes[i].speedX = -speed;
							enemyPlanes[i].speedY = absY / ratio;
						}
					} else {
						int ratio;
						if ((ratio = absY / speed) != 0) {
							enemyPlanes[i].speedX = -(absX / ratio);
							enemyPlanes[i].speedY = speed;
						}
					}
				} else if (dx < 0 && dy < 0) {
					if (absX >= absY) {
						int ratio;
						if ((ratio = absX / speed) != 0) {
							enemyPlanes[i].speedX = speed;
							enemyPlanes[i].speedY = absY / ratio;
						}
					} else {
						int ratio;
						if ((ratio = absY / speed) != 0) {
							enemyPlanes[i].speedX = absX / ratio;
							enemyPlanes[i].speedY = speed;
						}
					}
				} else if (dx < 0 && dy > 0) {
					if (absX >= absY) {
						int ratio;
						if ((ratio = absX / speed) != 0) {
							enemyPlanes[i].speedX = speed;
							enemyPlanes[i].speedY = -absY / ratio;
						}
					} else {
						int ratio;
						if ((ratio = absY / speed) != 0) {
							enemyPlanes[i].speedX = absX / ratio;
							enemyPlanes[i].speedY = -speed;
						}
					}
				}
			}
		}
	}

	/**
	 * Releases every row that is due, each into a free plane slot. A row is due once spawnTicks
	 * plus its column 1 is above 0. Example: a column 1 of -30 is still held on tick 30 (sum 0)
	 * and released on tick 31.
	 */
	public void spawnWave() {
		int idx = this.spawnIndex;
		int spawned = 0;
		this.spawnTicks++;

		while (idx < this.spawnCount) {
			if (this.spawnTicks + this.levelRows[idx][1] <= 0) {
				break;
			}
			spawned++;
			// spawned is counted before a slot is looked for. When all 20 slots are busy, the row
			// is still passed over, so that plane is skipped rather than delayed.
			for (int i = 0; i < 20; i++) {
				if (!enemyPlanes[i].inactive) {
					continue;
				}
				enemyPlanes[i].powerUp = this.levelRows[idx][0];
				enemyPlanes[i].entryEdge = this.levelRows[idx][2];
				enemyPlanes[i].speedX = this.levelRows[idx][4];
				enemyPlanes[i].speedY = this.levelRows[idx][5];
				enemyPlanes[i].armTicks = this.levelRows[idx][6];
				enemyPlanes[i].volleyTicks = this.levelRows[idx][7];
				enemyPlanes[i].volleys = this.levelRows[idx][8];
				enemyPlanes[i].pattern = this.levelRows[idx][9];
				enemyPlanes[i].delayTicks = this.levelRows[idx][10];
				enemyPlanes[i].dashSpeedX = this.levelRows[idx][11];
				enemyPlanes[i].dashSpeedY = this.levelRows[idx][12];
				enemyPlanes[i].kind = this.levelRows[idx][13];
				enemyPlanes[i].aimTick = this.levelRows[idx][14];
				enemyPlanes[i].state = this.levelRows[idx][15];
				enemyPlanes[i].mode = this.levelRows[idx][16];
				enemyPlanes[i].frame = this.levelRows[idx][17];
				enemyPlanes[i].dashFrame = this.levelRows[idx][18];
				enemyPlanes[i].hidden = this.levelRows[idx][19] == 1;
				enemyPlanes[i].shotSpeed = this.levelRows[idx][20];

				// This must run before the entry position below. It sets width and height, which
				// place the plane just outside the left or top edge.
				resetEnemyPlane(enemyPlanes[i]);

				// entryEdge picks the edge: 1 above the top, 2 at the bottom (y 128), 3 left of the
				// screen, 4 at x 128. Column 3 gives the position along that edge. Any other value
				// leaves the position of the slot's previous occupant.
				switch (enemyPlanes[i].entryEdge) {
					case 1:
						enemyPlanes[i].posX = this.levelRows[idx][3];
						enemyPlanes[i].posY = -enemyPlanes[i].height;
						break;
					case 2:
						enemyPlanes[i].posX = this.levelRows[idx][3];
						enemyPlanes[i].posY = 128;
						break;
					case 3:
						enemyPlanes[i].posX = -enemyPlanes[i].width;
						enemyPlanes[i].posY = this.levelRows[idx][3];
						break;
					case 4:
						enemyPlanes[i].posX = 128;
						enemyPlanes[i].posY = this.levelRows[idx][3];
						break;
				}
				break;
			}
			idx++;
		}
		// Adding the released count keeps spawnIndex equal to idx, the first row still waiting.
		this.spawnIndex += spawned;
	}

	public void resetEnemyPlane(Actor enemy) {
		// Kinds not listed here, 7 or anything above 10, keep the size and toughness left by the
		// slot's previous occupant.
		switch (enemy.kind) {
			case 1:
				enemy.width = 19;
				enemy.height = 19;
				enemy.toughness = 3;
				break;
			case 2:
				enemy.width = 18;
				enemy.height = 18;
				enemy.toughness = 1;
				break;
			case 3:
				enemy.width = 18;
				enemy.height = 14;
				enemy.toughness = 2;
				break;
			case 4:
				enemy.width = 18;
				enemy.height = 14;
				enemy.toughness = 2;
				break;
			case 5:
				enemy.width = 29;
				enemy.height = 22;
				enemy.toughness = 8;
				break;
			case 6:
				enemy.width = 29;
				enemy.height = 29;
				enemy.toughness = 10;
				break;
			case 8:
				enemy.width = 15;
				enemy.height = 14;
				enemy.toughness = 1;
				break;
			case 9:
				enemy.width = 36;
				enemy.height = 40;
				enemy.toughness = 15;
				break;
			case 10:
				enemy.width = 26;
				enemy.height = 28;
				enemy.toughness = 12;
				break;
		}
		// These restart the fire cycle. armed false starts the cooldown phase in planesFire, and
		// tick 0 restarts the counter that aimEnemyPlanes compares with aimTick.
		enemy.armed = false;
		// Clearing inactive is what makes the slot live for the update, fire, aim and hit loops on
		// this same tick.
		enemy.inactive = false;
		enemy.tick = 0;
		enemy.cooldown = 0;
		enemy.fireDelay = 0;
		enemy.volleyCount = 0;
	}

	public void updateEnemyPlanes() {
		for (int i = 0; i < 20; i++) {
			if (!enemyPlanes[i].inactive) {
				enemyPlanes[i].update();
			}
		}
	}

	public void updateEnemyShots() {
		for (int i = 0; i < 40; i++) {
			if (!enemyShots[i].free) {
				enemyShots[i].move();
			}
		}
	}

	public void updatePlayerMissiles() {
		for (int i = 0; i < 30; i++) {
			if (!playerMissiles[i].free) {
				playerMissiles[i].update();
			}
		}
	}

	public void updateExplosions() {
		for (int i = 0; i < 20; i++) {
			if (!explosions[i].done) {
				explosions[i].update();
			}
		}
	}

	/**
	 * A power-up bounces around the screen. The wall flips show that directions 1 and 2 move right
	 * and 3 and 4 move left, while 1 and 3 move up and 2 and 4 move down.
	 */
	public void updatePowerUps() {
		for (int i = 0; i < 4; i++) {
			if (!powerUps[i].free) {
				powerUps[i].update();
                // Once its tick passes 600 the power-up expires and its slot is freed with the
                // tick reset for the next drop.
                if (powerUps[i].tick > 600) {
                	powerUps[i].free = true;
                    powerUps[i].tick = 0;
				} else {
					if (powerUps[i].x < 0) { 
						switch (powerUps[i].direction) {
						case 3: 
							powerUps[i].direction = 1; 
							break;
						case 4: 
							powerUps[i].direction = 2; 
							break;
						}
					}
					// The right and bottom limits are 118 and 108. The 13 by 12 box is already
					// moving past them when its direction flips.
					if (powerUps[i].x > 118) { 
						switch (powerUps[i].direction) {
						case 1: 
							powerUps[i].direction = 3; 
							break;
						case 2:
							powerUps[i].direction = 4; 
							break;
						}
					}
					if (powerUps[i].y < 0) { 
						switch (powerUps[i].direction) {
						case 1: 
							powerUps[i].direction = 2; 
							break;
						case 3: 
							powerUps[i].direction = 4; 
							break;
						}
					}
					if (powerUps[i].y > 108) { 
						switch (powerUps[i].direction) {
						case 2: 
							powerUps[i].direction = 1;
							break;
						case 4: 
							powerUps[i].direction = 3; 
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * A plane is dropped once it is past an edge: right of 128, below 118, or further than its own
	 * width or height beyond the left or top. A plane entering from edge 1 or 3 starts exactly at
	 * -height or -width, which does not count as past.
	 */
	public void removeOffscreenPlanes() {
		for (int i = 0; i < 20; i++) {
			if (!enemyPlanes[i].inactive) {
				if (enemyPlanes[i].posX > 128 || enemyPlanes[i].posX < -enemyPlanes[i].width
						|| enemyPlanes[i].posY > 118 || enemyPlanes[i].posY < -enemyPlanes[i].height) {
					enemyPlanes[i].inactive = true;
				}
			}
		}
	}

	/**
	 * The same bounds as for planes. A freed shot is skipped by every loop until spawnEnemyShot or
	 * a burst reuses it.
	 */
	public void removeOffscreenShots() {
		for (int i = 0; i < 40; i++) {
			if (!enemyShots[i].free) {
				if (enemyShots[i].x > 128 || enemyShots[i].x < -enemyShots[i].width
						|| enemyShots[i].y > 118 || enemyShots[i].y < -enemyShots[i].height) {
					enemyShots[i].free = true;
				}
			}
		}
	}

	/**
	 * The same bounds, using the missile's world position. A freed missile keeps its guidance and
	 * target until spawnPlayerMissile overwrites them.
	 */
	public void removeOffscreenMissiles() {
		for (int i = 0; i < 30; i++) {
			if (!playerMissiles[i].free) {
				if (playerMissiles[i].worldX > 128 || playerMissiles[i].worldX < -playerMissiles[i].width
						|| playerMissiles[i].worldY > 118 || playerMissiles[i].worldY < -playerMissiles[i].height) {
					playerMissiles[i].free = true;
				}
			}
		}
	}

	/**
	 * kind sets the hit box, from the 3 by 4 bullet of kind 1 up to 8 by 14 for kind 4. Other
	 * kinds keep the previous size. state 0 restarts the burst and homing counters that
	 * stepEnemyShot uses.
	 */
	public void resetEnemyShot(Particle shot) {
		shot.free = false;
		shot.state = 0;
		switch (shot.kind) {
			case 1:
				shot.width = 3;
				shot.height = 4;
				break;
			case 2:
				shot.width = 6;
				shot.height = 6;
				break;
			case 3:
				shot.width = 9;
				shot.height = 9;
				break;
			case 4:
				shot.width = 8;
				shot.height = 14;
				break;
		}
	}

	/**
	 * Ends a volley: restarts the fire delay and counts it toward volleys.
	 */
	public void endVolley(Actor enemy) {
		enemy.fireDelay = 0;
		enemy.volleyCount++;
		// Once volleyCount reaches volleys the plane drops back to cooldown. With volleys 0 or less
		// this does not match, and the plane stays armed, firing every volleyTicks ticks.
		if (enemy.volleyCount == enemy.volleys) {
			enemy.volleyCount = 0;
			enemy.armed = false;
		}
	}

	/**
	 * Each plane alternates two phases. While armed is false, cooldown counts up to armTicks and
	 * then arms the plane. While armed, fireDelay counts up to volleyTicks and fires the plane's
	 * pattern from its bottom centre. Counters are compared with ==, so an armTicks or volleyTicks
	 * of 0 or less is never reached.
	 */
	public void planesFire() {
		for (int i = 0; i < 20; i++) {
			if (!enemyPlanes[i].inactive) {
				if (!enemyPlanes[i].armed) {
					enemyPlanes[i].cooldown++;
					if (enemyPlanes[i].cooldown == enemyPlanes[i].armTicks) {
						enemyPlanes[i].armed = true;
						enemyPlanes[i].cooldown = 0;
					}
				} else {
					enemyPlanes[i].fireDelay++;
					if (enemyPlanes[i].fireDelay == enemyPlanes[i].volleyTicks) {
						// The muzzle is the plane's bottom centre. Example: a 19 by 19 plane at
						// (40, 10) fires from (40 + 9, 10 + 19) = (49, 29).
						this.firePattern(enemyPlanes[i].pattern, enemyPlanes[i].posX + enemyPlanes[i].width / 2,
								enemyPlanes[i].posY + enemyPlanes[i].height, enemyPlanes[i].shotSpeed);
						this.endVolley(enemyPlanes[i]);
					}
				}
			}
		}
	}

	/**
	 * x and y are the plane's bottom centre. Pattern 4 aims at the top centre of the ship, using
	 * the plane's shotSpeed. Pattern 5 spawns a homing shot (behaviour 2) and pattern 6 a bursting
	 * one (behaviour 1). Unknown patterns fire nothing, including the 7 given to the homing marker
	 * plane.
	 */
	public void firePattern(int pattern, int x, int y, int aimTarget) {
		switch (pattern) {
			case 1:
				// Pattern 1 is a single shot straight down at 4 px per tick. spawnEnemyShot
				// centres every shot on x, so pattern 2's offsets of -20 and 20 give two shots 40
				// px apart.
				this.spawnEnemyShot(x, y, 0, 0, 0, 4, 0, 1);
				break;
			case 2:
				this.spawnEnemyShot(x, y, -20, 0, 0, 4, 0, 1);
				this.spawnEnemyShot(x, y, 20, 0, 0, 4, 0, 1);
				break;
			case 3:
				// Pattern 3 fans three shots out with dx -2, 0 and 2, all falling at 6 px per
				// tick.
				this.spawnEnemyShot(x, y, 0, 0, -2, 6, 0, 1);
				this.spawnEnemyShot(x, y, 0, 0, 0, 6, 0, 1);
				this.spawnEnemyShot(x, y, 0, 0, 2, 6, 0, 1);
				break;
			case 4:
				// aimTarget carries the plane's shotSpeed. aimedShot uses it both as the base
				// speed and to pick a multiplier.
				this.aimedShot(x, y, this.player.posX + this.player.frameW / 2, this.player.posY, aimTarget);
				break;
			case 5:
				this.spawnEnemyShot(x, y, 0, 0, 0, 1, 2, 2);
				break;
			case 6:
				this.spawnEnemyShot(x, y, 0, 0, 0, 6, 1, 3);
				break;
		}
	}

	/**
	 * kind is set before resetEnemyShot because the reset reads it to size the shot, and the width
	 * is needed to centre x. Example: a kind 1 shot (width 3) at x 49 starts at 48. With all 40
	 * slots busy the shot is dropped.
	 */
	public void spawnEnemyShot(int x, int y, int xOffset, int yOffset, int speedX, int speedY, int animation, int type) {
		for (int i = 0; i < 40; i++) {
			if (enemyShots[i].free) {
				enemyShots[i].kind = type;
				this.resetEnemyShot(enemyShots[i]);
				enemyShots[i].x = x - enemyShots[i].width / 2 + xOffset;
				enemyShots[i].y = y + yOffset;
				enemyShots[i].dy = speedY;
				enemyShots[i].dx = speedX;
				enemyShots[i].behaviour = animation;
				break;
			}
		}
	}

	/**
	 * aimTarget is a divisor here, so it must not be 0. Example: from (49, 29) to a target at (60,
	 * 90) with aimTarget 4, dx is -11 and dy -61, so the ratio is 61/4 = 15, speedX 11/15 = 0 and
	 * speedY 4. The switch then doubles this to (0, 8).
	 */
	public void aimedShot(int x, int y, int targetX, int targetY, int aimTarget) {
		int dx = x - targetX;
		int dy = y - targetY;
		int absX = Math.abs(dx);
		int absY = Math.abs(dy);
		int speedX = 0;
		int speedY = 0;
		int ratio;

		// dx or dy of 0 falls into the >= branches, so every position gets a quadrant. When the
		// longer axis is shorter than aimTarget the ratio is 0, and the shot spawns with zero
		// speed.
		if (dx >= 0 && dy >= 0) {
			if (absX >= absY) {
				if ((ratio = absX / aimTarget) != 0) {
					speedX = -aimTarget;
					speedY = -(absY / ratio);
				}
			} else {
				if ((ratio = absY / aimTarget) != 0) {
					speedX = -(absX / ratio);
					speedY = -aimTarget;
				}
			}
		} else if (dx >= 0 && dy < 0) {
			if (absX >= absY) {
				if ((ratio = absX / aimTarget) != 0) {
					speedX = -aimTarget;
					speedY = absY / ratio;
				}
			} else {
				if ((ratio = absY / aimTarget) != 0) {
					speedX = -(absX / ratio);
					speedY = aimTarget;
				}
			}
		} else if (dx < 0 && dy < 0) {
			if (absX >= absY) {
				if ((ratio = absX / aimTarget) != 0) {
					speedX = aimTarget;
					speedY = absY / ratio;
				}
			} else {
				if ((ratio = absY / aimTarget) != 0) {
					speedX = absX / ratio;
					speedY = aimTarget;
				}
			}
		} else if (dx < 0 && dy >= 0) {
			if (absX >= absY) {
				if ((ratio = absX / aimTarget) != 0) {
					speedX = aimTarget;
					speedY = -(absY / ratio);
				}
			} else {
				if ((ratio = absY / aimTarget) != 0) {
					speedX = absX / ratio;
					speedY = -aimTarget;
				}
			}
		}

		// Smaller base speeds get larger multipliers: a long axis of 2 becomes 8, 3 becomes 9, and
		// 4 and 5 become 8 and 10. For 6 the test compares signed values, so only a component
		// above 3 moving right or down halves both.
		switch (aimTarget) {
			case 2:
				speedX *= 4;
				speedY *= 4;
				break;
			case 3:
				speedX *= 3;
				speedY *= 3;
				break;
			case 4:
				speedX *= 2;
				speedY *= 2;
				break;
			case 5:
				speedX *= 2;
				speedY *= 2;
				break;
			case 6:
				if (speedX > 3 || speedY > 3) {
					speedX /= 2;
					speedY /= 2;
				}
				break;
		}

		this.spawnEnemyShot(x, y, 0, 0, speedX, speedY, 0, 1);
	}

	/**
	 * Before ready, the ship only climbs 1 px per tick. While finishing, it drifts 1 px right and
	 * 2 px down per tick, capped at 106 and 108. Otherwise held keys move it 4 px per tick within
	 * x 2 to 103 and y 2 to 95.
	 */
	public void steerPlayer() {
		if (!this.player.ready || this.player.finishing) {
			if (!this.player.ready) {
				this.player.posY--;
			} else if (this.player.finishing) {
				this.player.posX++;
				this.player.posY += 2;
				this.player.posX = Math.min(this.player.posX, 106);
				this.player.posY = Math.min(this.player.posY, 108);
			}
		} else {
			if (keyStates[0] == 1) {
				this.player.posY = Math.max(2, this.player.posY - 4);
			}
			if (keyStates[1] == 1) {
				this.player.posY = Math.min(95, this.player.posY + 4);
			}
			if (keyStates[2] == 1) {
				this.player.posX = Math.max(2, this.player.posX - 4);
			}
			if (keyStates[3] == 1) {
				this.player.posX = Math.min(103, this.player.posX + 4);
			}
		}
	}

	/**
	 * Releases are handled while playing and while paused, so a key let go during the pause does
	 * not keep the ship moving. Releasing 5 fires the bomb only if the charge finished (charged),
	 * and the charge is reset either way.
	 */
	protected void keyReleased(int keyCode) {
		if (gameState == screenPlaying || gameState == screenPaused) {
			switch (keyCode) {
				case -20:
				case Canvas.KEY_NUM5:
					if (this.player.charged) {
						this.fireBomb();
					}
					this.player.charging = false;
					this.player.charged = false;
					this.player.chargeFrame = 0;
					this.player.chargeTick = 0;
					break;
				// Each direction release clears the flag set in keyPressed. Left and right also
				// put the ship back on frame 2.
				case -6:
				case Canvas.KEY_NUM8:
					keyStates[1] = 0;
					break;
				case -5:
				case Canvas.KEY_NUM6:
					keyStates[3] = 0;
					this.player.frameNo = 2;
					break;
				case -2:
				case Canvas.KEY_NUM4:
					keyStates[2] = 0;
					this.player.frameNo = 2;
					break;
				case -1:
				case Canvas.KEY_NUM2:
					keyStates[0] = 0;
					break;
			}
		}
	}

	/**
	 * The bomb is missile variant 7 (43 by 36, damage 10). It is centred on x+10 and starts 30 px
	 * above the ship's top, climbing 5 px per tick.
	 */
	public void fireBomb() {
		this.spawnPlayerMissile(this.player.posX + 10, this.player.posY - 30, 0, -5, 0, 7);
	}

	public void steerEnemyShots() {
		for (int i = 0; i < 40; i++) {
			// Behaviour 0 shots fly in a straight line and need no step here.
			if (this.enemyShots[i].behaviour != 0 && !this.enemyShots[i].free) {
				this.stepEnemyShot(this.enemyShots[i]);
			}
		}
	}

	/**
	 * Behaviour 1 bursts on its 11th step. Behaviour 2 homes at speed 3 for 39
	 * steps and then frees itself. Other ages do nothing here.
	 */
	public void stepEnemyShot(Particle shot) {
		if (shot.behaviour == 1) {
			shot.state++;
			if (shot.state > 10) {
				// burst into eight small shots
				for (int i = 0; i < 8; i++) {
					// Each piece takes the first free slot. With fewer than eight free, the
					// remaining directions are dropped. Pieces get behaviour 0, so they never burst
					// again.
					for (int j = 0; j < 40; j++) {
						if (this.enemyShots[j].free) {
							this.enemyShots[j].x = shot.x;
							this.enemyShots[j].y = shot.y;
							this.enemyShots[j].dx = this.spreadOffsets[i][0];
							this.enemyShots[j].dy = this.spreadOffsets[i][1];
							this.enemyShots[j].free = false;
							this.enemyShots[j].behaviour = 0;
							this.enemyShots[j].width = 3;
							this.enemyShots[j].height = 4;
							this.enemyShots[j].kind = 1;
							break;
						}
					}
				}
				// The parent's slot is freed only after the pieces have taken theirs, so no piece
				// can land in it.
				shot.state = 0;
				shot.free = true;
			}
		} else if (shot.behaviour == 2) {
			shot.state++;
			// Homing splits on > rather than >=, so equal lengths steer on the y axis. A shot
			// exactly in line with the ship (dx or dy 0) matches no branch and keeps its last
			// speed.
			if (shot.state < 40) {
				// Homing aims at the ship's top-left corner, not its centre.
				int dx = shot.x - this.player.posX;
				int dy = shot.y - this.player.posY;
				int absDx = Math.abs(dx);
				int absDy = Math.abs(dy);
				int speed = 3;

				if (dx > 0 && dy > 0) {
					if (absDx > absDy) {
						int ratio;
						if ((ratio = absDx / speed) != 0) {
							shot.dx = -speed;
							shot.dy = -(absDy / ratio);
						}
					} else {
						int ratio;
						if ((ratio = absDy / speed) != 0) {
							shot.dx = -(absDx / ratio);
							shot.dy = -speed;
						}
					}
				} else if (dx > 0 && dy < 0) {
					if (absDx > absDy) {
						int ratio;
						if ((ratio = absDx / speed) != 0) {
							shot.dx = -speed;
							shot.dy = absDy / ratio;
						}
					} else {
						int ratio;
						if ((ratio = absDy / speed) != 0) {
							shot.dx = -(absDx / ratio);
							shot.dy = speed;
						}
					}
				} else if (dx < 0 && dy < 0) {
					if (absDx > absDy) {
						int ratio;
						if ((ratio = absDx / speed) != 0) {
							shot.dx = speed;
							shot.dy = absDy / ratio;
						}
					} else {
						int ratio;
						if ((ratio = absDy / speed) != 0) {
							shot.dx = absDx / ratio;
							shot.dy = speed;
						}
					}
				} else if (dx < 0 && dy > 0) {
					if (absDx > absDy) {
						int ratio;
						if ((ratio = absDx / speed) != 0) {
							shot.dx = speed;
							shot.dy = -(absDy / ratio);
						}
					} else {
						int ratio;
						if ((ratio = absDy / speed) != 0) {
							shot.dx = absDx / ratio;
							shot.dy = -speed;
						}
					}
				}
			} else {
				shot.state = 0;
				shot.free = true;
			}
		}
	}

	/**
	 * Weapons fire only while the ship is ready, not finishing and not charging, so holding 5 to
	 * charge stops normal fire.
	 */
	public void fireWeapons() {
		if (this.player.ready && !this.player.finishing && !this.player.charging) {
			if (weaponEnabled[0] == 1) {
				this.gunTimer++;
				if (this.gunTimer > 5) {
					this.firePlayerGun();
					this.gunTimer = 0;
				}
			}
			if (weaponEnabled[1] == 1) {
				this.laserTimer++;
				if (this.laserTimer > 0) {
					this.fireLaser();
					this.laserTimer = 0;
				}
			}
			if (weaponEnabled[2] == 1) {
				this.spreadTimer++;
				if (this.spreadTimer > 20) {
					this.fireSpread();
					this.spreadTimer = 0;
				}
			}
			if (weaponEnabled[3] == 1) {
				this.doubleShotTimer++;
				if (this.doubleShotTimer > 20) {
					this.fireDoubleShot();
					this.doubleShotTimer = 0;
				}
			}
		}
	}

	/**
	 * damage is taken from a plane's toughness. Types other than 1 to 7 keep the
	 * previous occupant's size and damage.
	 */
	public void setMissileType(int type, MovingSprite missile) {
		switch (type) {
			case 1:
				missile.width = 6;
				missile.height = 9;
				missile.damage = 1;
				break;
			case 2:
				missile.width = 5;
				missile.height = 14;
				missile.damage = 1;
				break;
			case 3:
				missile.width = 8;
				missile.height = 14;
				missile.damage = 2;
				break;
			case 4:
				missile.width = 12;
				missile.height = 13;
				missile.damage = 3;
				break;
			case 5:
				missile.width = 6;
				missile.height = 6;
				missile.damage = 3;
				break;
			case 6:
				missile.width = 6;
				missile.height = 14;
				missile.damage = 5;
				break;
			case 7:
				missile.width = 43;
				missile.height = 36;
				missile.damage = 10;
				break;
		}
	}

	/**
	 * type becomes guidance, where 1 means homing. variant becomes the frameType and sets the size.
	 * Missiles are dropped without notice when all 30 slots are in flight. Clearing target makes a
	 * homing missile pick a fresh target.
	 */
	public void spawnPlayerMissile(int x, int y, int dx, int dy, int type, int variant) {
		for (int i = 0; i < 30; i++) {
			if (this.playerMissiles[i].free) {
				this.playerMissiles[i].free = false;
				this.playerMissiles[i].hidden = false;
				this.playerMissiles[i].spawnX = 0;
				this.playerMissiles[i].frameType = variant;
				this.setMissileType(variant, this.playerMissiles[i]);
				// x is the wanted centre, and subtracting half the width gives the left edge.
				// Example: a gun shot (width 6) at x 60 starts at 57.
				this.playerMissiles[i].worldX = x - this.playerMissiles[i].width / 2;
				this.playerMissiles[i].worldY = y;
				this.playerMissiles[i].speedX = dx;
				this.playerMissiles[i].speedY = dy;
				this.playerMissiles[i].guidance = type;
				if (this.playerMissiles[i].guidance == 1) {
					this.playerMissiles[i].target = null;
				}
				break;
			}
		}
	}

	public void firePlayerGun() {
		// x is the ship's horizontal centre, and shots start 6 px above its top.
		int x = this.player.posX + this.player.frameW / 2;
		int y = this.player.posY - 6;
		// The gun level is raised by pickups and gives 1 to 3 streams. Other values
		// fire nothing.
		switch (this.player.gunLevel) {
			case 1:
				this.spawnPlayerMissile(x, y, 0, -5, 0, 1);
				break;
			case 2:
				this.spawnPlayerMissile(x - 8, y, 0, -5, 0, 1);
				this.spawnPlayerMissile(x + 8, y, 0, -5, 0, 1);
				break;
			case 3:
				// At level 3 the outer shots drift 1 px per tick to either side, while all three
				// climb 5 px.
				this.spawnPlayerMissile(x, y, -1, -5, 0, 1);
				this.spawnPlayerMissile(x, y, 0, -5, 0, 1);
				this.spawnPlayerMissile(x, y, 1, -5, 0, 1);
				break;
		}
	}

	/**
	 * The laser shares gunLevel with the gun. Levels 1 to 3 pick variants 2, 3 and 4 (damage 1, 2
	 * and 3), all climbing 12 px per tick.
	 */
	public void fireLaser() {
		int x = this.player.posX + this.player.frameW / 2;
		int y = this.player.posY - 6;
		switch (this.player.gunLevel) {
			case 1:
				this.spawnPlayerMissile(x - 1, y, 0, -12, 0, 2);
				break;
			case 2:
				this.spawnPlayerMissile(x - 1, y, 0, -12, 0, 3);
				break;
			case 3:
				this.spawnPlayerMissile(x, y, 0, -12, 0, 4);
				break;
		}
	}

	/**
	 * Two homing missiles (guidance 1, variant 5) start 12 px either side of the ship's centre and
	 * 10 px below its top. They fly sideways at 5 px per tick until homePlayerMissiles turns them.
	 */
	public void fireSpread() {
		int x1 = this.player.posX + this.player.frameW / 2;
		int y1 = this.player.posY + 10;
		this.spawnPlayerMissile(x1 - 12, y1, -5, 0, 1, 5);
		this.spawnPlayerMissile(x1 + 12, y1, 5, 0, 1, 5);
	}

	/**
	 * Two variant 6 missiles with damage 5. The left one is centred 17 px left of the ship's
	 * centre, and the right one 35 px further on, 18 px right of centre.
	 */
	public void fireDoubleShot() {
		int x1 = this.player.posX + this.player.frameW / 2 - 17;
		int y1 = this.player.posY + 10;
		this.spawnPlayerMissile(x1, y1, 0, -5, 0, 6);
		this.spawnPlayerMissile(x1 + 35, y1, 0, -5, 0, 6);
	}

	/**
	 * Homing missiles (guidance 1) pick the nearest live plane once, by squared centre distance,
	 * and then steer toward it at speed 5 every tick. 100000 is both the search cap and the
	 * not-found marker: planes about 316 px away or more are ignored.
	 */
	public void homePlayerMissiles() {
		for (int i = 0; i < 30; i++) {
			if (this.playerMissiles[i].guidance == 1) {
				if (this.playerMissiles[i].target == null) {
					int mCenterX = this.playerMissiles[i].worldX + this.playerMissiles[i].width / 2;
					int mCenterY = this.playerMissiles[i].worldY + this.playerMissiles[i].height / 2;
					long minDist = 100000;
					Actor target = null;
					for (int j = 0; j < 20; j++) {
						if (!this.enemyPlanes[j].inactive) {
							int eCenterX = this.enemyPlanes[j].posX + this.enemyPlanes[j].width / 2;
							int eCenterY = this.enemyPlanes[j].posY + this.enemyPlanes[j].height / 2;
							if ((eCenterX - mCenterX) * (eCenterX - mCenterX) + (eCenterY - mCenterY) * (eCenterY - mCenterY) < minDist) {
								minDist = (eCenterX - mCenterX) * (eCenterX - mCenterX) + (eCenterY - mCenterY) * (eCenterY - mCenterY);
								target = this.enemyPlanes[j];
							}
						}
					}
					// minDist still at 100000 means no plane was found nearer than the cap, so the
					// fallback below runs.
					if (minDist != 100000) {
						this.playerMissiles[i].target = target;
					} else {
						// no plane left: aim at a dummy target placed on the boss
						if (!this.stageScene.hidden) {
							// The marker takes a free plane slot as an 8 by 8 target at the top
							// centre of the boss. Its pattern 7 is one firePattern does not
							// handle, so it never shoots. checkEnemyHits clears it when the
							// missile hits the boss.
							for (int k = 0; k < 20; k++) {
								if (this.enemyPlanes[k].inactive) {
									this.enemyPlanes[k].posX = this.stageScene.baseX
											+ this.stageScene.width / 2;
									this.enemyPlanes[k].posY = this.stageScene.baseY;
									this.enemyPlanes[k].width = 8;
									this.enemyPlanes[k].height = 8;
									this.enemyPlanes[k].pattern = 7;
									this.enemyPlanes[k].kind = 50;
									this.enemyPlanes[k].inactive = false;
									this.playerMissiles[i].target = this.enemyPlanes[k];
									break;
								}
							}
						} else {
							// return ends the whole pass, so missiles in later slots are not
							// steered on this tick.
							return;
						}
					}
				} else {
					// Steering stops once the target is gone or the missile is free, and the
					// missile keeps its last speed. Only spawnPlayerMissile clears target, so a
					// missile whose target died does not pick another.
					if (!this.playerMissiles[i].target.inactive && !this.playerMissiles[i].free) {
						// dx and dy run from the target's centre to the missile's centre. Example:
						// dx 40 and dy 10 give a ratio of 40/5 = 8, so the speed is (-5, -1).
						int dx = this.playerMissiles[i].worldX + this.playerMissiles[i].width / 2 -
								this.playerMissiles[i].target.posX - this.playerMissiles[i].target.width / 2;
						int dy = this.playerMissiles[i].worldY + this.playerMissiles[i].height / 2 -
								this.playerMissiles[i].target.posY - this.playerMissiles[i].target.height / 2;
						int absDx = Math.abs(dx);
						int absDy = Math.abs(dy);
						int speed = 5;
						if (dx > 0 && dy > 0) {
							if (absDx > absDy) {
								int ratio;
								if ((ratio = absDx / speed) != 0) {
									this.playerMissiles[i].speedX = -speed;
									this.playerMissiles[i].speedY = -(absDy / ratio);
								}
							} else {
								int ratio;
								if ((ratio = absDy / speed) != 0) {
									this.playerMissiles[i].speedX = -(absDx / ratio);
									this.playerMissiles[i].speedY = -speed;
								}
							}
						} else if (dx > 0 && dy < 0) {
							if (absDx > absDy) {
								int ratio;
								if ((ratio = absDx / speed) != 0) {
									this.playerMissiles[i].speedX = -speed;
									this.playerMissiles[i].speedY = absDy / ratio;
								}
							} else {
								int ratio;
								if ((ratio = absDy / speed) != 0) {
									this.playerMissiles[i].speedX = -(absDx / ratio);
									this.playerMissiles[i].speedY = speed;
								}
							}
						} else if (dx < 0 && dy < 0) {
							if (absDx > absDy) {
								int ratio;
								if ((ratio = absDx / speed) != 0) {
									this.playerMissiles[i].speedX = speed;
									this.playerMissiles[i].speedY = absDy / ratio;
								}
							} else {
								int ratio;
								if ((ratio = absDy / speed) != 0) {
									this.playerMissiles[i].speedX = absDx / ratio;
									this.playerMissiles[i].speedY = speed;
								}
							}
						} else if (dx < 0 && dy > 0) {
							if (absDx > absDy) {
								int ratio;
								if ((ratio = absDx / speed) != 0) {
									this.playerMissiles[i].speedX = speed;
									this.playerMissiles[i].speedY = -(absDy / ratio);
								}
							} else {
								int ratio;
								if ((ratio = absDy / speed) != 0) {
									this.playerMissiles[i].speedX = absDx / ratio;
									this.playerMissiles[i].speedY = -speed;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Planes with mode 2 pick one of twelve facing frames (frame 0 to 11) from the direction
	 * to the ship. The slope cut-offs are 0.3 and 3.6 (absDy*10 against absDx*3 and absDx*36),
	 * with the 45 degree line between them. Example: dx 20, dy -5 gives 50 < 60, so 9. Exact
	 * boundary ratios fall through to the last branch of their quadrant.
	 */
	public void aimPlanesAtPlayer() {
		for (int i = 0; i < 20; i++) {
			if (!this.enemyPlanes[i].inactive && this.enemyPlanes[i].mode == 2) {
				// This uses both centres, unlike homing shots, which aim at the ship's corner.
				int dx = this.enemyPlanes[i].posX + this.enemyPlanes[i].width / 2 - player.posX - player.frameW / 2;
				int dy = this.enemyPlanes[i].posY + this.enemyPlanes[i].height / 2 - player.posY - player.frameH / 2;
				int absDx = Math.abs(dx);
				int absDy = Math.abs(dy);
				if (dx > 0 && dy < 0) {
					if (absDy * 10 < absDx * 3) {
						this.enemyPlanes[i].frame = 9;
					} else if (absDy * 10 > absDx * 3 && absDy < absDx) {
						this.enemyPlanes[i].frame = 10;
					} else if (absDy > absDx && absDy * 10 < absDx * 36) {
						this.enemyPlanes[i].frame = 11;
					} else {
						this.enemyPlanes[i].frame = 0;
					}
				} else if (dx > 0 && dy > 0) {
					if (absDy * 10 < absDx * 3) {
						this.enemyPlanes[i].frame = 9;
					} else if (absDy * 10 > absDx * 3 && absDy < absDx) {
						this.enemyPlanes[i].frame = 8;
					} else if (absDy > absDx && absDy * 10 < absDx * 36) {
						this.enemyPlanes[i].frame = 7;
					} else {
						this.enemyPlanes[i].frame = 6;
					}
				} else if (dx < 0 && dy > 0) {
					if (absDy * 10 < absDx * 3) {
						this.enemyPlanes[i].frame = 6;
					} else if (absDy * 10 > absDx * 3 && absDy < absDx) {
						this.enemyPlanes[i].frame = 5;
					} else if (absDy > absDx && absDy * 10 < absDx * 36) {
						this.enemyPlanes[i].frame = 4;
					} else {
						this.enemyPlanes[i].frame = 3;
					}
				} else if (dx < 0 && dy < 0) {
					if (absDy * 10 < absDx * 3) {
						this.enemyPlanes[i].frame = 3;
					} else if (absDy * 10 > absDx * 3 && absDy < absDx) {
						this.enemyPlanes[i].frame = 2;
					} else if (absDy > absDx && absDy * 10 < absDx * 36) {
						this.enemyPlanes[i].frame = 1;
					} else {
						this.enemyPlanes[i].frame = 0;
					}
				} else if (dx == 0) {
					if (dy > 0) {
						this.enemyPlanes[i].frame = 6;
					} else {
						this.enemyPlanes[i].frame = 0;
					}
				} else if (dy == 0) {
					if (dx > 0) {
						this.enemyPlanes[i].frame = 9;
					} else {
						this.enemyPlanes[i].frame = 3;
					}
				}
			}
		}
	}

	public void checkShotHitsPlayer() {
		for (int i = 0; i < 40; i++) {
			if (!enemyShots[i].free) {
				collideShotWithPlayer(enemyShots[i]);
			}
		}
	}

	/**
	 * Touching edges count as a hit. A hit always consumes the shot, but it only hurts while the
	 * ship is neither animating nor finishing. Without the shield, health drops 4 per hit and the
	 * ship dies below 0. From 20 that is the sixth hit: 20, 16, 12, 8, 4, 0, -4. With the shield
	 * up, its strength drops 2 per hit, so a fresh shield of 20 takes 10 shots.
	 */
	public void collideShotWithPlayer(Particle shot) {
		int x1 = shot.x;
		int x2 = shot.x + shot.width;
		int y1 = shot.y;
		int y2 = shot.y + shot.height;

		int x3 = player.posX;
		int x4 = player.posX + player.frameW;
		int y3 = player.posY;
		int y4 = player.posY + player.frameH;

		if (x1 <= x4 && x2 >= x3 && y1 <= y4 && y2 >= y3) {
			shot.free = true;
			shot.state = 0;
			if (!player.animating && !player.finishing) {
				if (!player.shielded) {
					player.health -= 4;
					if (player.health < 0) {
						player.livesLeft--;
						player.chargeTick = 0;
						player.chargeFrame = 0;
						player.charging = false;
						player.charged = false;
						player.finishing = true;
					}
				} else {
					player.shield -= 2;
					if (player.shield <= 0) {
						player.shielded = false;
						// A broken shield is refilled to 20 while switched off, so the next
						// activation starts full.
						player.shield = 20;
					}
				}
			}
		}
	}

	public void checkMissileHits() {
		for (int i = 0; i < 30; i++) {
			// Hidden missiles are skipped here and in checkShotHitsMissile, so they fly without
			// hitting anything.
			if (!playerMissiles[i].free && !playerMissiles[i].hidden) {
				checkMissileHitsPlane(playerMissiles[i]);
			}
		}
	}

	/**
	 * Every missile is tested against the boss, but one counts only above that stage's lower line.
	 * The x position across the boss picks the part, in bands measured from baseX. Example for
	 * stage 1: a missile at baseX+40 falls in the centre band, 34 to 45. A hit frees the missile
	 * and takes 1 HP from its part while that part has any left.
	 */
	public void checkEnemyHits() {
		for (int i = 0; i < 30; i++) {
			switch (stage) {
				case 1:
					if (!playerMissiles[i].free && playerMissiles[i].worldY < stageScene.baseY + stageScene.height
							- 10) {
						if (playerMissiles[i].worldX + playerMissiles[i].width >= stageScene.baseX
								&& playerMissiles[i].worldX < stageScene.baseX + 34) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.leftHp > 0) {
								stageScene.leftHp--;
								stageScene.leftHit = true;
							}
						} else if (playerMissiles[i].worldX >= stageScene.baseX + 34
								&& playerMissiles[i].worldX < stageScene.baseX + 46) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.centerHp > 0) {
								stageScene.centerHp--;
								stageScene.centerHit = true;
							}
						} else if (playerMissiles[i].worldX >= stageScene.baseX + 46
								&& playerMissiles[i].worldX < stageScene.baseX + 78) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.rightHp > 0) {
								stageScene.rightHp--;
								stageScene.rightHit = true;
							}
						}
					}
					break;
				case 2:
					if (!playerMissiles[i].free && playerMissiles[i].worldY < stageScene.baseY + stageScene.height) {
						if (playerMissiles[i].worldX + playerMissiles[i].width >= stageScene.baseX
								&& playerMissiles[i].worldX < stageScene.baseX + 58) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.leftHp > 0) {
								stageScene.leftHp--;
								stageScene.leftHit = true;
							}
						} else if (playerMissiles[i].worldX >= stageScene.baseX + 58
								&& playerMissiles[i].worldX < stageScene.baseX + 116) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.rightHp > 0) {
								stageScene.rightHp--;
								stageScene.rightHit = true;
							}
						}
					}
					break;
				case 3:
					if (!playerMissiles[i].free && playerMissiles[i].worldY < stageScene.baseY + 35) {
						if (playerMissiles[i].worldX + playerMissiles[i].width >= stageScene.baseX
								&& playerMissiles[i].worldX < stageScene.baseX + 38) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.leftHp > 0) {
								stageScene.leftHp--;
								stageScene.leftHit = true;
							}
						} else if (playerMissiles[i].worldX >= stageScene.baseX + 38
								&& playerMissiles[i].worldX < stageScene.baseX + 68) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.centerHp > 0) {
								stageScene.centerHp--;
								stageScene.centerHit = true;
							}
						} else if (playerMissiles[i].worldX >= stageScene.baseX + 68
								&& playerMissiles[i].worldX < stageScene.baseX + 106) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.rightHp > 0) {
								stageScene.rightHp--;
								stageScene.rightHit = true;
							}
						}
					}
					break;
				case 4:
					if (!playerMissiles[i].free && playerMissiles[i].worldY < stageScene.baseY + 35) {
						// Stage 4 uses > and <= at its band edges, where the others use >= and <.
						// A missile exactly at baseX+26 therefore counts for the left part here.
						if (playerMissiles[i].worldX + playerMissiles[i].width > stageScene.baseX
								&& playerMissiles[i].worldX <= stageScene.baseX + 26) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.leftHp > 0) {
								stageScene.leftHp--;
								stageScene.leftHit = true;
							}
						} else if (playerMissiles[i].worldX > stageScene.baseX + 26
								&& playerMissiles[i].worldX <= stageScene.baseX + 47) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.upperLeftHp > 0) {
								stageScene.upperLeftHp--;
								stageScene.upperLeftHit = true;
							}
						} else if (playerMissiles[i].worldX > stageScene.baseX + 47
								&& playerMissiles[i].worldX <= stageScene.baseX + 69) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.upperRightHp > 0) {
								stageScene.upperRightHp--;
								stageScene.upperRightHit = true;
							}
						} else if (playerMissiles[i].worldX > stageScene.baseX + 69
								&& playerMissiles[i].worldX <= stageScene.baseX + 95) {
							if (playerMissiles[i].guidance == 1) {
								playerMissiles[i].target.inactive = true;
							}
							playerMissiles[i].free = true;
							if (stageScene.rightHp > 0) {
								stageScene.rightHp--;
								stageScene.rightHit = true;
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * A missile hits only the first plane it overlaps. Example: a plane with toughness 8 dies to
	 * the eighth gun shot (damage 1), or to the third type 4 laser (8, 5, 2, then gone).
	 */
	public void checkMissileHitsPlane(MovingSprite missile) {
		int x1 = missile.worldX;
		int x2 = missile.worldX + missile.width;
		int y1 = missile.worldY;
		int y2 = missile.worldY + missile.height;
		for (int i = 0; i < 20; i++) {
			if (!enemyPlanes[i].inactive) {
				int x3 = enemyPlanes[i].posX;
				int x4 = enemyPlanes[i].posX + enemyPlanes[i].width;
				int y3 = enemyPlanes[i].posY;
				int y4 = enemyPlanes[i].posY + enemyPlanes[i].height;
				if (x1 <= x4 && x2 >= x3 && y1 <= y4 && y2 >= y3) {
					if (enemyPlanes[i].toughness - missile.damage <= 0) {
						this.score += 100;
						// The extra life is checked only on the kill that makes the score an exact
						// multiple of 10000. Every kill, including those from clearStage, adds
						// 100, so each 100th kill lands on one. Lives stop at 7.
						if (this.score % 10000 == 0 && this.player.livesLeft < 7) {
							this.player.livesLeft++;
						}
						this.dropPowerUp(enemyPlanes[i]);
						this.spawnExplosion(enemyPlanes[i].posX, enemyPlanes[i].posY, 1);
						enemyPlanes[i].inactive = true;
						// Only the variant 7 bomb survives a kill and keeps going. A hit that does
						// not kill uses up every missile type.
						if (missile.frameType != 7) {
							missile.free = true;
						}
						return;
					} else {
						enemyPlanes[i].toughness -= missile.damage;
						missile.free = true;
						return;
					}
				}
			}
		}
	}

	/**
	 * Callers pass type 1 for plane explosions and 2 for the explosions around a beaten boss. With
	 * all 20 slots running, the request is dropped.
	 */
	public void spawnExplosion(int x, int y, int type) {
		for (int i = 0; i < 20; i++) {
			if (explosions[i].done) {
				explosions[i].x = x;
				explosions[i].y = y;
				explosions[i].done = false;
				explosions[i].frame = 0;
				explosions[i].tick = 0;
				explosions[i].type = type;
				break;
			}
		}
	}

	/**
	 * The power-up box is 13 by 12, and touching edges count as a pickup. kind is the powerUp of
	 * the plane that dropped it.
	 */
	public void collectPowerUps() {
		if (!player.finishing) {
			int x1 = player.posX;
			int x2 = x1 + player.frameW;
			int y1 = player.posY;
			int y2 = y1 + player.frameH;
			for (int i = 0; i < 4; i++) {
				if (!powerUps[i].free) {
					int left = powerUps[i].x;
					int right = powerUps[i].x + 13;
					int top = powerUps[i].y;
					if (x1 <= right && x2 >= left && y1 <= top + 12 && y2 >= top) {
						powerUps[i].free = true;
						if (saveData.flagTwo) {
							// the first pickup opens the payment dialog
							if (stage1State == 1) {
								// The dialog state is set before the pickup's effect, and the
								// switch below still applies it.
								gameState = 9;
								dialogType = 1;
							}
						}
							// Weapon slots 0 and 1 (gun, laser) replace each other, and so do 2
							// and 3 (spread, double shot). Phases 3 and 5 switch the front weapon
							// once, and otherwise raise the gun level, up to 3. Phase 1
							// refills health to 20. Phase 6 adds a charge for the special and the
							// shield.
							switch (powerUps[i].kind) {
								case 1:
									player.health = 20;
									break;
								case 2:
									weaponEnabled[3] = 0;
									weaponEnabled[2] = 1;
									break;
								case 3:
									if (weaponEnabled[0] == 1) {
										weaponEnabled[0] = 0;
										weaponEnabled[1] = 1;
										break;
									}
									// gunLevel also selects the laser variant in fireLaser, so
									// raising it upgrades whichever front weapon is on.
									if (player.gunLevel < 3) {
										player.gunLevel++;
									}
									break;
								case 4:
									weaponEnabled[3] = 1;
									weaponEnabled[2] = 0;
									break;
								case 5:
									if (weaponEnabled[1] == 1) {
										weaponEnabled[0] = 1;
										weaponEnabled[1] = 0;
										break;
									}
									if (player.gunLevel < 3) {
										player.gunLevel++;
									}
									break;
								case 6:
									player.charges++;
									break;
							}
					}
				}
			}
		}
	}

	/**
	 * On stages 2 to 4, touching the boss body kills the ship outright. Stage 1 has no body check.
	 * A rammed plane always explodes, and the shield loses 8 per ram, so a full 20 goes 12, 4 and
	 * breaks on the third ram. Only the first overlapping plane is handled each tick.
	 */
	public void checkPlayerCollisions() {
		if (!player.animating && !player.finishing) {
			int x1 = player.posX;
			int x2 = player.posX + player.frameW;
			int y1 = player.posY;
			int y2 = player.posY + player.frameH;
			if (!stageScene.hidden && stage != 1) {
				if (x1 <= stageScene.baseX + stageScene.width && x2 >= stageScene.baseX
						&& y1 <= stageScene.baseY + stageScene.height && y2 >= stageScene.baseY) {
					killPlayer();
				}
			}
			for (int i = 0; i < 20; i++) {
				if (!enemyPlanes[i].inactive && !enemyPlanes[i].hidden) {
					int x3 = enemyPlanes[i].posX;
					int x4 = enemyPlanes[i].posX + enemyPlanes[i].width;
					int y3 = enemyPlanes[i].posY;
					int y4 = enemyPlanes[i].posY + enemyPlanes[i].height;
					if (x1 <= x4 && x2 >= x3 && y1 <= y4 && y2 >= y3) {
						enemyPlanes[i].inactive = true;
						this.spawnExplosion(enemyPlanes[i].posX, enemyPlanes[i].posY, 1);
						if (!player.shielded) {
							killPlayer();
						} else {
							player.shield -= 8;
							if (player.shield <= 0) {
								player.shielded = false;
								player.shield = 20;
							}
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Health 0 empties the health gauge for the death sequence.
	 */
	public void killPlayer() {
		player.finishing = true;
		player.chargeTick = 0;
		player.chargeFrame = 0;
		player.charging = false;
		player.charged = false;
		player.health = 0;
		player.livesLeft--;
	}

	/**
	 * Only homing shots (behaviour 2) can be shot down. A missile destroys one shot and is used up.
	 */
	public void checkShotHitsMissile() {
		for (int i = 0; i < 40; i++) {
			if (!enemyShots[i].free) {
				if (enemyShots[i].behaviour == 2) {
					int x1 = enemyShots[i].x;
					int x2 = enemyShots[i].x + enemyShots[i].width;
					int y1 = enemyShots[i].y;
					int y2 = enemyShots[i].y + enemyShots[i].height;
					for (int j = 0; j < 30; j++) {
						if (!playerMissiles[j].free && !playerMissiles[j].hidden) {
							int x3 = playerMissiles[j].worldX;
							int x4 = playerMissiles[j].worldX + playerMissiles[j].width;
							int y3 = playerMissiles[j].worldY;
							int y4 = playerMissiles[j].worldY + playerMissiles[j].height;
							if (x1 <= x4 && x2 >= x3 && y1 <= y4 && y2 >= y3) {
								enemyShots[i].free = true;
								playerMissiles[j].free = true;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Background rows move down 1 px per tick until the row holding layout entry 0 is at y -4.
	 * After that last step the scroll stops and the boss scene comes into play (stageScene.hidden
	 * false).
	 */
	public void advanceScroll() {
		if (scrollStartPending) {
			for (int i = 0; i < 4; i++) {
				// The match is tested before the increment. On the final pass every row still
				// moves, and the row holding entry 0 ends at -3.
				if (scrollRows[i][2] == 0 && scrollRows[i][1] == -4) {
					scrollStartPending = false;
				}
				scrollRows[i][1]++;
			}
			if (!scrollStartPending) {
				stageScene.hidden = false;
			}
		}
	}

	/**
	 * A row at y 128 has scrolled off the bottom. It comes back at -64 with the layout entry 4
	 * below its own. Example: the row holding entry 34 returns with entry 30.
	 */
	public void wrapScroll() {
		if (scrollWrapPending) {
			for (int i = 0; i < 4; i++) {
				if (scrollRows[i][1] == 128) {
					if (scrollRows[i][2] == 4) {
						scrollWrapPending = false;
					}
					scrollRows[i][0] = scrollLayout[scrollRows[i][2] - 4][0];
					scrollRows[i][1] = -64;
					scrollRows[i][2] = scrollRows[i][2] - 4;
				}
			}
		}
	}

	/**
	 * Rows start at y -64, -16, 32 and 80 with entries 31 to 34, so entry 34 is lowest on screen.
	 * Both pending flags are set again so each stage scrolls from the start.
	 */
	public void initScrollLayout() {
		scrollStartPending = true;
		scrollWrapPending = true;
		for (int i = 0; i < 4; i++) {
			scrollRows[i][1] = i * 48 - 64;
		}
		int row = 0;
		for (int i = 31; i < 35; i++) {
			scrollRows[row][0] = scrollLayout[i][0];
			scrollRows[row][2] = i;
			row++;
		}
	}

	/**
	 * The clip is one tile high (64 px) and full width. Types other than 1 to 3 draw nothing but
	 * leave the clip set.
	 */
	void paintTile(Graphics g, int type, int x, int y) {
		g.setClip(x, y, 176, 64);
		switch (type) {
			case 1:
				g.drawImage(tileImages[0], x, y, 0);
				break;
			case 2:
				g.drawImage(tileImages[1], x, y, 0);
				break;
			case 3:
				g.drawImage(tileImages[2], x, y, 0);
				break;
		}
	}

	/**
	 * On stages 2 and 3 this paint call also opens the payment dialog, as soon as the scroll is
	 * drawn with that stage's saved flag still on and its dialog state at 1. stage2Ready and
	 * stage3Ready record that the stage was reached.
	 */
	void paintScroll(Graphics g) {
		switch (stage) {
			case 1:
				for (int i = 0; i < 4; i++) {
					this.paintTile(g, scrollRows[i][0], 0, scrollRows[i][1]);
				}
				break;
			case 2:
				stage2Ready = 1;
				for (int i = 0; i < 4; i++) {
					this.paintTile(g, scrollRows[i][0], 0, scrollRows[i][1]);
				}
				if (saveData.flagThree && stage2State == 1) {
					gameState = 9;
					dialogType = 2;
				}
				break;
			case 3:
				stage3Ready = 1;
				for (int i = 0; i < 4; i++) {
					this.paintTile(g, scrollRows[i][0], 0, scrollRows[i][1]);
				}
				if (saveData.flagFour && stage3State == 1) {
					gameState = 9;
					dialogType = 3;
				}
				break;
			case 4:
				for (int i = 0; i < 4; i++) {
					this.paintTile(g, scrollRows[i][0], 0, scrollRows[i][1]);
				}
				break;
		}
	}

	/**
	 * Only planes with a nonzero powerUp drop one, and powerUp becomes its kind.
	 * Math.abs(Integer.MIN_VALUE) stays negative, but its remainder by 4 is 0, so direction is
	 * always 1 to 4. The first drop sets powerUpsDropped, which turns on power-up updates and
	 * painting for good.
	 */
	public void dropPowerUp(Actor enemy) {
		if (enemy.powerUp != 0) {
			for (int i = 0; i < 4; i++) {
				if (powerUps[i].free) {
					powerUps[i].free = false;
					powerUps[i].x = enemy.posX;
					powerUps[i].y = enemy.posY;
					powerUps[i].kind = enemy.powerUp;
					powerUps[i].tick = 0;
					powerUps[i].direction = Math.abs(rd.nextInt()) % 4 + 1;
					powerUpsDropped = true;
					break;
				}
			}
		}
	}

	/**
	 * Destroys every live plane as if shot, with its power-up, 100 points, the extra life rule and
	 * an explosion, and frees every enemy shot. Missiles are left alone. run calls it on every
	 * tick of the special and once when the boss falls.
	 */
	public void clearStage() { 
		for (int i = 0; i < 20; i++) {
			if (!enemyPlanes[i].inactive) {
				dropPowerUp(enemyPlanes[i]);
				score += 100;
				if (score % 10000 == 0 && player.livesLeft <= 6) {
					player.livesLeft++;
				}
				spawnExplosion(enemyPlanes[i].posX, enemyPlanes[i].posY, 1);
				enemyPlanes[i].inactive = true;
			}
		}
		for (int i = 0; i < 40; i++) {
			if (!enemyShots[i].free) {
				enemyShots[i].free = true;
			}
		}
		turretsActive = false;
	}

	/**
	 * Resource entries 0 to 7 go to planeImages and 8 to 21 to spriteImages, both static arrays.
	 */
	public void loadSpriteImages() {
		for(int k=0; k<8;k++){
		    planeImages[k] = imageLoader.loadImage("/Image.c", k, 1);
		}
		for(int k=0; k<14;k++){
		    spriteImages[k] = imageLoader.loadImage("/Image.c", 8+k, 1);
		}
	}

	@Override
	public void run() {
		// Each pass advances the current state by one tick, requests a repaint and sleeps 60 ms.
		// repaint only asks for a paint, which the platform runs later.
		while (running) {
			switch (gameState) {
				case screenMainMenu:
					// The menu animation runs in this state whatever page is shown: the clouds
					// part and close, the icon and prompt counters advance, the icon flies off,
					// and the title drops, bounces and returns.
					if (slideUp) {
						cloudLeftX -= 3;
						cloudRightX += 3;
						if (cloudLeftX <= -113) {
							cloudLeftX = -113;
							cloudRightX = 113;
							slideUp = false;
							menuSliding = true;
							slidePhaseDown = true;
							menuReady = false;
						}
					}
					if (slideDown) {
						cloudLeftX += 3;
						cloudRightX -= 3;
						if (cloudLeftX >= -64) {
							cloudLeftX = -64;
							cloudRightX = 64;
							slideDown = false;
							slideUp = true;
						}
					}
					if (showMainIcon)
						iconFrame++;
					if (blinkStartText)
						startFrame++;
					if (fadingOut) {
						iconY -= 6;
						if (iconY <= -28) {
							showMainIcon = false;
							fadingOut = false;
						}
					}
					if (menuSliding) {
						if (slidePhaseDown) {
							titleY += 5;
							if (titleY >= 0) {
								titleY = -6;
								if (menuReady)
									menuSliding = false;
								else
									slidePhaseDown = false;
							}
						} else {
							titleY -= 3;
							if (titleY <= -8) {
								menuReady = true;
								slidePhaseDown = true;
							}
						}
					}
					if (returning) {
						titleY -= 3;
						if (titleY <= -27) {
							titleY = -27;
							returning = false;
							currentScreen = nextState;
						}
					}
					break;
				case screenPlaying:
					// Music is restarted on any tick it is not playing, provided sound is on and
					// the stage is running, which covers resuming from pause.
					if (soundEnabled) {
						if (stageRunning) {
							ensureMusicPlaying();
						}
					}

					// While 5 is held, chargeFrame climbs one frame every 2 ticks up to 4. From
					// then on charged is set and the frame alternates between 3 and 4. paint uses
					// chargeFrame as the cell in a strip of 43 px frames.
					if (player.charging) {
						if (player.chargeFrame < 4) {
							player.chargeTick++;
							if (player.chargeTick == 2) {
								player.chargeTick = 0;
								player.chargeFrame++;
							}
						} else {
							player.chargeTick++;
							if (player.chargeTick == 2) {
								player.charged = true;
								player.chargeTick = 0;
								player.chargeFrame--;
							}
						}
					}
					// The special clears all planes and shots on every tick it lasts.
					// specialCutPending limits the 30 point cut to each boss part to once per
					// activation, and only while the boss is in play. paint ends the special once
					// player.specialTicks reaches 6.
					if (specialActive) {
						clearStage();
						if (!stageScene.hidden) {
							if (specialCutPending) {
								stageScene.rightHp -= 30;
								stageScene.rightHp = Math.max(0, stageScene.rightHp);
								stageScene.leftHp -= 30;
								stageScene.leftHp = Math.max(0, stageScene.leftHp);
								stageScene.centerHp-= 30;
								stageScene.centerHp = Math.max(0, stageScene.centerHp);
								specialCutPending = false;
							}
						}
					} else {
						specialCutPending = true;
					}
					// The boss moves, updates and takes missile hits only between the end of the
					// scroll and its defeat.
					if (!stageScene.hidden && !stageScene.defeated) {
						stageScene.moveBoss();
						stageScene.updateScene();
						checkEnemyHits();
						// isBossDown is true once every boss part is at 0 HP. bossDownHandled
						// makes this block run once per stage. victoryOffsets places the five
						// explosions around the boss centre.
						if (isBossDown()) {
							for(int k=0;k<5;k++) {
								spawnExplosion(stageScene.baseX + (stageScene.width / 2)+victoryOffsets[k][0], stageScene.baseY + (stageScene.height / 2)+victoryOffsets[k][1], 2);
							}
							bossDownHandled = true;
							stageScene.defeated=true;
							clearStage();
						}
					}
					// The stage ends only when the boss is down, every explosion has played out
					// and the special is over. break leaves the switch and skips this tick's play
					// updates.
					if (stageScene.defeated && explosionsFinished() && !specialActive) {
						gameState = screenTransit;
						break;
					}

					// A turret whose x range overlaps the ship's kills it at once, whatever the y
					// values and even with the shield up, which is switched off and emptied.
					if (turretsActive) {
						for (int i = 0; i < 13; i++) {
							bossTurrets[i].x = stageScene.baseX + bossTurrets[i].offsetX;
							bossTurrets[i].y = stageScene.baseY + bossTurrets[i].offsetY + (12 * i);
						}
						if (!player.animating && !player.finishing) {
							for (int i = 0; i < 13; i++) {
								if (bossTurrets[i].x <= player.posX + player.frameW) {
									if (bossTurrets[i].x + bossTurrets[i].width >= player.posX) {
										player.finishing = true;
										player.shielded = false;
										player.shield = 0;
										player.chargeTick = 0;
										player.chargeFrame = 0;
										player.charging = false;
										player.charged = false;
										player.health = 0;
										player.livesLeft--;
										break;
									}
								}
						
							}
						}
					}
					// Each step feeds the next: homePlayerMissiles sets speeds that
					// updatePlayerMissiles applies on the same tick, and off-screen missiles,
					// planes and shots are removed before their hit tests.
					this.advanceScroll();
					this.wrapScroll();
					this.fireWeapons();
					this.homePlayerMissiles();
					this.updatePlayerMissiles();
					this.removeOffscreenMissiles();
					this.checkMissileHits();
					this.updateExplosions();
					if (powerUpsDropped) {
						this.updatePowerUps();
						this.collectPowerUps();
					}
					this.steerPlayer();
					this.spawnWave();
					this.updateEnemyPlanes();
					this.removeOffscreenPlanes();
					this.planesFire();
					this.aimEnemyPlanes();
					this.aimPlanesAtPlayer();
					this.updateEnemyShots();
					this.removeOffscreenShots();
					this.checkShotHitsPlayer();
					this.steerEnemyShots();
					this.checkPlayerCollisions();
					this.checkShotHitsMissile();
					// specialTicks counts the special's ticks here. paint reads it for the flashes
					// and to end the special.
					if (specialActive) {
						player.specialTicks++;
					}
					if (player.shielded) {
						shipFrame++;
						shipFrame %= 2;
					}
					// confirmed payment dialogs: send the unlock message, back to the menu on failure
					if (stage1State == 2 && saveData.flagTwo) {
						// sendSms has to succeed and then sendMessage. On success the flag is
						// cleared and saved, so the dialog does not return, play and music resume,
						// and the state becomes 3. Either failure closes the connection and
						// returns to the main menu with the flag on and stage1State back at 1.
						if (authenticator.sendSms("SERVICE_NUMBER", "SERVICE_CODE")) {
							if (authenticator.sendMessage()) {
								saveData.flagTwo = false;
								saveData.saveFlags(false, 2);
								authenticator.closeConnection();
								gameState = 4;
								resumeMusic();
								stage1State = 3;
							} else {
								authenticator.closeConnection();
								this.releaseHudImages();
								reloadMenuImages();
								gameState = screenMainMenu;
								currentScreen = 21;
								saveData.flagTwo = true;
								stage1State = 1;
							}
						} else {
							authenticator.closeConnection();
							this.releaseHudImages();
							reloadMenuImages();
							gameState = screenMainMenu;
							currentScreen = 21;
							saveData.flagTwo = true;
							stage1State = 1;
						}
					}
					// The same send sequence for the stage 2 unlock. Success clears and saves
					// flagThree and sets stage2State to 3.
					if (stage2State == 2 && saveData.flagThree) {
						if (authenticator.sendSms("SERVICE_NUMBER", "SERVICE_CODE")) {
							if (authenticator.sendMessage()) {
								saveData.flagThree = false;
								saveData.saveFlags(false, 3);
								authenticator.closeConnection();
								gameState = 4;
								resumeMusic();
								stage2State = 3;
							} else {
								authenticator.closeConnection();
								this.releaseHudImages();
								reloadMenuImages();
								gameState = screenMainMenu;
								currentScreen = 21;
								saveData.flagTwo = true;
								stage2State = 1;
							}
						} else {
							authenticator.closeConnection();
							this.releaseHudImages();
							reloadMenuImages();
							gameState = screenMainMenu;
							currentScreen = 21;
							saveData.flagTwo = true;
							stage2State = 1;
						}
					}
					// The same send sequence for the stage 3 unlock. Success clears and saves
					// flagFour and sets stage3State to 3.
					if (stage3State == 2 && saveData.flagFour) {
						if (authenticator.sendSms("SERVICE_NUMBER", "SERVICE_CODE")) {
							if (authenticator.sendMessage()) {
								saveData.flagFour = false;
								saveData.saveFlags(false, 4);
								authenticator.closeConnection();
								gameState = 4;
								resumeMusic();
								stage3State = 3;
							} else {
								authenticator.closeConnection();
								this.releaseHudImages();
								reloadMenuImages();
								gameState = screenMainMenu;
								currentScreen = 21;
								saveData.flagTwo = true;
								stage3State = 1;
							}
						} else {
							authenticator.closeConnection();
							this.releaseHudImages();
							reloadMenuImages();
							gameState = screenMainMenu;
							currentScreen = 21;
							saveData.flagTwo = true;
							stage3State = 1;
						}
					}

					break;
				// Takes one pass. It resets the ship and boss, loads the stage's tiles and boss
				// images, rebuilds the scroll and spawn table, and frees every pool slot before
				// play starts.
				case screenLoading:
					stageRunning = true;
					bossDownHandled = false;
					turretsActive = false;
					player.resetState();
					stageScene.reset();
					loadTileImages();
					loadBossImages();
					initScrollLayout();
					loadLevel();
					this.deactivateAll();
					gameState = screenPlaying;
					break;
				// Under the failure banner the boss and enemy shots keep moving, but nothing
				// spawns and nothing is hit tested. finishStage then returns to the menu.
				case screenFailed:
					failTextY += 2;
					if (failTextY > 60) {
						failTextY = 0;
						gameState = screenMainMenu;
						currentScreen = screenMain;
						finishStage();
					} else if (!stageScene.hidden) {
						stageScene.moveBoss();
						stageScene.updateScene();
						updateEnemyShots();
					}
					break;
				// The same 31 tick banner. Stages 1 to 3 load the next stage and stage 4 ends the
				// run. stageScene.hidden true hides the boss again for the next stage's scroll.
				case screenWin:
					failTextY += 2;
					if (failTextY > 60) {
						stageScene.hidden = true;
						failTextY = 0;
						if (stage < 4) {
							stage++;
							gameState = screenLoading;
						} else {
							stageRunning = false;
							gameState = screenMainMenu;
							currentScreen = screenMain;
							finishStage();
						}
					}
					break;

				// The ship climbs 6 px per tick until it is wholly above the screen (posY below
				// -frameH).
				case screenTransit:
					player.posY -= 6;
					if (player.posY < -player.frameH) {
						gameState = screenWin;
					}
					break;
			}
			this.repaint();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
			}
		}
	}	
	
     /**
      * Keys are handled by gameState and, on the menu, by currentScreen. No number is assigned to
      * -20, -21 and -22 beyond what each case does with it. The negative codes that share a case
      * with a number key act the same as that key.
      */
     protected void keyPressed(int keys) {
		switch (gameState) {

			case screenSplash:	
				// Any key ends the splash early.
				gameState = screenMainMenu;
				currentScreen = screenMain;
				break;
	
			case screenMainMenu:
				switch (currentScreen) {
					case screenMain:
						// The first confirm on the main page sends the icon away and parts the
						// clouds. Later confirms go to activateMenuItem.
						if (blinkStartText) {
							switch (keys) {
								case -20:
								case -22:
								case Canvas.KEY_NUM5:
									fadingOut = true;
									slideUp = true;
									blinkStartText = false;
									break;
							}
						} else if (cloudLeftX == -113 && !menuSliding) {
							switch (keys) {
								case -20:
								case -22:
								case Canvas.KEY_NUM5:
									this.activateMenuItem();
									break;
								case -6:
								case Canvas.KEY_NUM8:
									// The seven entries wrap: down from 7 goes to 1, and up from 1
									// goes to 7.
									if (menuSelection < menuItemCount+3) {
										menuSelection++;
									} else {
										menuSelection = 1;
									}
									menuCursorY = menuBaseY + menuSpacing
											* (menuSelection - 1);
									break;
								case -1:
								case Canvas.KEY_NUM2:
									if (menuSelection > 1) {
										menuSelection--;
									} else {
										menuSelection = menuItemCount+3;
									}
									menuCursorY = menuBaseY + menuSpacing
											* (menuSelection - 1);
									break;
							}
						}
						break;
					case screenAbout:
						if (cloudLeftX == -113 && !menuSliding) {
							switch (keys) {
								case -6:
								   case Canvas.KEY_NUM8:
								   if (infoPage == 1) {
									   infoPage = 2;
								   } else if (infoPage == 2) {
									   infoPage =3;
								   }
								   break;
								   case -1:
								   case Canvas.KEY_NUM2:
								   if (infoPage == 2) {
									   infoPage = 1;
								   } else if (infoPage == 3) {
									   infoPage =2;
								   }
								   break;
							}
							// -21 starts the slide back. The page switch itself happens in run
							// once the title has risen.
							if(keys==-21) {
								nextState=screenMain;
								startSlide();
							}
						}
						break;
					case screenControls:
						if (cloudLeftX == -113 && !menuSliding) {
							switch (keys) {
								case -6:
								   case Canvas.KEY_NUM8:
								   if (infoPage == 1) {
									   infoPage = 2;
								   } else if (infoPage == 2) {
									   infoPage =3;
								   }
								   break;
								   case -1:
								   case Canvas.KEY_NUM2:
								   if (infoPage == 2) {
									   infoPage = 1;
								   } else if (infoPage == 3) {
									   infoPage =2;
								   }
								   break;
							}
							if(keys==-21) {
								nextState=screenHelp;
								startSlide();
							}
						}
						break;
					case screenHelp:
						if (cloudLeftX == -113 && !menuSliding) {

							switch (keys) {
								case -22:
								case -20:
								case Canvas.KEY_NUM5: 
									// The same steps as startSlide, written out.
									if (!slideDown) {
										menuReady = false;
										slideDown = true;
										returning = true;
									}
									infoPage = 1;
									// helpSelection picks the page that opens after the slide: 1
									// the story, 2 the controls, 3 the rules. infoPage is reset so
									// each page opens on its first screen.
									switch(helpSelection) {
										case 1:
											nextState = screenStoryText;
											break;
										case 2:
											nextState = screenControls;
											break;
										case 3:
											nextState = screenRules;
											break;
									}
									break;
								case -21:
									nextState=screenMain;
									if (!slideDown) {
										menuReady = false;
										slideDown = true;
										returning = true;
									}
									break;
								case -6:
								case Canvas.KEY_NUM8:
									if (helpSelection < 3)
										helpSelection++;
									else
										helpSelection = 1;
									break;
								case -1:
								case Canvas.KEY_NUM2:
									if (helpSelection > 1)
										helpSelection--;
									else
										helpSelection = 3;
									break;
							}
						}
						break;
					case screenRules:
						if (cloudLeftX == -113 && !menuSliding) {
							if (keys == -21) {
								nextState = screenHelp;
								startSlide();
							}
						}
						break;
					case screenStoryText:
						if (cloudLeftX == -113 && !menuSliding) {
							switch (keys) {
								case -6:
								case Canvas.KEY_NUM8:
									if (infoPage == 1) {
										infoPage = 2;
									} 
									break;
								case -1:
								case Canvas.KEY_NUM2:
									if (infoPage == 2) {
										infoPage = 1;
									} 
									break;
							}
							if(keys==-21) {
								nextState=screenHelp;
								startSlide();
							}
						}
						break;
					case screenRanking:
						if (cloudLeftX == -113 && !menuSliding) {
							if (keys == -21) {
								nextState = screenMain;
								startSlide();
							}
						}
						break;
					case screenMusic:
						if (cloudLeftX == -113 && !menuSliding) {
							// Leaving commits musicOn to soundEnabled and saves it as flag 1.
							// musicOn is then reset to true, so the page next opens with the first
							// choice lit.
							if (keys == -21) {
								nextState = screenMain;
								if (!slideDown) {
									menuReady = false;
									slideDown = true;
									returning = true;
								}
								if (musicOn) {
									soundEnabled = true;
								} else {
									soundEnabled = false;
								}
								musicOn = true;
								saveData.saveFlags(soundEnabled, 1);
							} else {
								switch (keys) {
									// The right key picks off and the left key picks on. Nothing
									// is saved until the page is left.
									case -5:
										 case Canvas.KEY_NUM6:
										 musicOn = false;
										 break;
									 case -2:
										 case Canvas.KEY_NUM4:
										 musicOn = true;
										 break;
								}
							}
						}
						break;
				}
				break;

			case screenPaused:
				// -22 resumes play. The music comes back through ensureMusicPlaying on the next
				// tick because stageRunning is set again.
				if (keys == -22) {
					gameState = screenPlaying;
					stageRunning = true;
				} else if (keys == -21) {
					releaseHudImages();
					reloadMenuImages();
					gameState = screenMainMenu;
					currentScreen = screenMain;
				}
				break;

			// Keys 1 and 3 each spend one charge. Key 1 starts the special and key 3
			// raises the shield. Neither works while the ship is dying or while
			// that effect is already on.
			case screenPlaying:
				// Pausing stops the music and clears held keys, so the ship does not keep moving
				// after resume.
				if (keys == -22) {
					gameState = screenPaused;
					pauseMusic();
					stageRunning = false;
					clearKeys();
				} else if (keys == -21) {
					releaseHudImages();
					reloadMenuImages();
					pauseMusic();
					gameState = screenMainMenu;
					currentScreen = screenMain;
				} else {
					if (keys ==Canvas.KEY_NUM1) {
						if (!specialActive && player.charges > 0 && !player.finishing) {
							specialActive = true;
							player.charges--;
						}
					} else if (keys == Canvas.KEY_NUM3) {
						if (!player.shielded&& player.charges > 0
								&& !player.finishing) {
							player.shielded = true;
							player.charges--;
						}
					}

					switch (keys) {
						case -20:
						case Canvas.KEY_NUM5:
							// Charging starts only while the ship is ready and not finishing. The
							// release in keyReleased fires the bomb if it charged.
							if (!player.finishing&&player.ready) {
								player.charging = true;
							}
							break;
						case -6:
						case Canvas.KEY_NUM8:
							keyStates[1] = 1;
							break;
						case -5:
						case Canvas.KEY_NUM6:
							keyStates[3] = 1;
							// Frames 3 and 4 show the ship turning right and left. They are set
							// only while it is not animating, and a release sets frame 2 again.
							if (!player.animating) {
								player.frameNo = 3;
							}
							break;
						case -2:
						case Canvas.KEY_NUM4:
							keyStates[2] = 1;
							if (!player.animating) {
								player.frameNo = 4;
							}
							break;
						case -1:
						case Canvas.KEY_NUM2:
							keyStates[0] = 1;
							break;
					}
				}
				break;
			// State 9 is the payment dialog. -22 accepts: play resumes and the unlock states
			// become 2, so run sends the message on its next tick. The stage 2 and 3 states change
			// only once those stages were reached. -21 declines and returns to the menu.
			case 9:
				if (keys == -22) {
					gameState = 4;	
					if(stage1State!=2) stage1State=2;
					if(stage2State!=2&&stage2Ready==1) stage2State=2;
					if(stage3State!=2&&stage3Ready==1) stage3State=2;
				}
				if (keys == -21) {
					releaseHudImages();
					reloadMenuImages();
					gameState = screenMainMenu;
					currentScreen = 21;
				}
				break;
		}

	}

    /**
     * Entry 1 starts from stage 1. Entry 2 keeps the current stage value but resets the score and
     * ship. Entries 3 to 6 open pages through the slide, and 7 stops the loop and quits.
     */
    public void activateMenuItem() {
		switch (menuSelection) {
			case 1:
				this.loadHudImages();
				stage = 1;
				score = 0;
				player.restart();
				gameState = screenLoading;
				stageRunning = true;
				break;
			case 2:
				this.loadHudImages();
				score = 0;
				player.restart();
				gameState = screenLoading;
				stageRunning = true;
				break;
			case 3:
				// The rankings are reloaded before the page opens, since its paint reads three
				// rows.
				saveData.reloadEntries();
				rankings = saveData.getRows();
				nextState = screenRanking;
				startSlide();
				break;
			case 4:
				nextState = screenMusic;
				startSlide();
				break;
			case 5:
				infoPage = 1;
				nextState = screenAbout;
				startSlide();
				break;
			case 6:
				nextState = screenHelp;
				startSlide();
				break;
			case 7:
				running = false;
				midlet.quit();
				break;		
		}
	}

	/**
	 * Closes the clouds and raises the title. run switches to nextState once the title is back at
	 * -27, and the end of slideDown sets slideUp to reopen. A call made while slideDown is already
	 * set changes nothing.
	 */
	public void startSlide() {
		if (!slideDown) {
			menuReady = false;
			slideDown = true;
			returning = true;
		}
	}

	/**
	 * Clears all 13 slots, then loads the current stage's images from entry 22+k: stage 1 fills 3
	 * to 7, stage 3 fills 0 to 2, and stage 2 fills 8 and 9. Stage 4 has no break, so after 10 to
	 * 12 it also runs stage 2's load and gets 8 and 9.
	 */
	public void loadBossImages() {
		for (int k = 0; k < 13; k++) {
			bossImages[k] = null;
		}
		switch (stage) {
			case 1:
				for (int k = 3; k < 8; k++) {
					bossImages[k] = imageLoader.loadImage("/Image.c", 22+k, 1);
				}
				break;
			case 4:
				for (int k = 10; k < 13; k++) {
					bossImages[k] = imageLoader.loadImage("/Image.c", 22+k, 1);
				}
			case 2:
				for (int k = 8; k < 10; k++) {
					bossImages[k] = imageLoader.loadImage("/Image.c", 22+k, 1);
				}
				break;
			case 3:
				for (int k = 0; k < 3; k++) {
					bossImages[k] = imageLoader.loadImage("/Image.c", 22+k, 1);
				}
				break;
		}
	}

	/**
	 * Each stage loads three tiles starting at its own resource entry. The slots are cleared
	 * first, so a stage outside 1 to 4 leaves them empty.
	 */
	public void loadTileImages() {
		for(int k=0;k<3;k++) {
			tileImages[k]=null;
		}
		switch (stage) {
			case 1:
				imageLoader.loadImages(tileImages, "/Image.c", 50, 3);
				break;
			case 2:
				imageLoader.loadImages(tileImages, "/Image.c", 43, 3);
				break;
			case 3:
				imageLoader.loadImages(tileImages, "/Image.c", 62, 3);
				break;
			case 4:
				imageLoader.loadImages(tileImages, "/Image.c", 46, 3);
				break;
		}
	}

	/**
	 * Ends a run. The HUD images go back to the menu set, and if the score passes the store's
	 * threshold it is handed to midlet.askForName.
	 */
	public void finishStage() {
		this.releaseHudImages();
		reloadMenuImages();
		if (saveData.isAboveThreshold(score)) {
			gameState = screenMainMenu;
			currentScreen = screenMain;
			midlet.askForName(score);
		} else {
			gameState = screenMainMenu;
			currentScreen = screenMain;
		}
	}

	/**
	 * Saves the entry and refreshes rankings so the ranking page shows it.
	 */
	public void submitScore(String name, int score) {
		saveData.saveEntry(name, score);
		rankings = saveData.getRows();
	}

	/**
	 * Frees every slot of the five pools. powerUpsDropped keeps its value.
	 */
	public void deactivateAll() {
		for (int i = 0; i < 20; i++) {
			enemyPlanes[i].inactive = true;
		}
		for (int i = 0; i < 40; i++) {
			enemyShots[i].free = true;
		}
		for (int i = 0; i < 30; i++) {
			playerMissiles[i].free = true;
		}
		for (int i = 0; i < 4; i++) {
			powerUps[i].free = true;
		}
		for (int i = 0; i < 20; i++) {
			explosions[i].done = true;
		}
	}

	/**
	 * Each level class is dropped after its table is taken, and levelRows keeps the rows. Columns:
	 * 0 power-up, 1 start time, 2 entry edge, 3 position along that edge. Columns 4 to 20 are copied
	 * to the plane by spawnWave.
	 */
	public void loadLevel() {
		spawnIndex = 0;
		spawnTicks = 0;
		levelRows = null;
		switch (stage) {
			case 1:
				levelOneData = new AnimationData();
				spawnCount = this.levelOneData.table.length;
				levelRows = levelOneData.table;
				levelOneData = null;
				break;
			case 2:
				levelTwoData = new ParamTable();
				spawnCount = this.levelTwoData.rows.length;
				levelRows = levelTwoData.rows;
				levelTwoData = null;
				break;
			case 3:
				levelThreeData = new ParameterTable();
				spawnCount = this.levelThreeData.records.length;
				levelRows = levelThreeData.records;
				levelThreeData = null;
				break;
			case 4:
				levelFourData = new LevelTable();
				spawnCount = this.levelFourData.rows.length;
				levelRows = levelFourData.rows;
				levelFourData = null;
				break;
		}
	}

	/**
	 * Returns true only when every one of the 20 slots is done.
	 */
	public boolean explosionsFinished() {
		boolean flag = false;
		for (int i = 0; i < 20; i++) {
			if (!explosions[i].done) {
				flag = true;
				break;
			}
		}
		if (!flag) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws the score digit by digit from a strip of 9 px cells in hudImages[0]. The clip shows
	 * one 9 by 8 cell at 65+9i, and the strip is shifted left by 9 px per digit value. Example: in
	 * 2300 the '3' sits at x 74 with the strip drawn at 74 - 27 = 47.
	 */
	void paintScore(Graphics g) {
		scoreBuffer.delete(0, scoreBuffer.length());
		scoreBuffer.append(score);
		for (int i = 0; i < scoreBuffer.length(); i++) {
			int ch =scoreBuffer.charAt(i)-'0';
			g.setClip(65+(i * 9), 4, 9, 8);
			g.drawImage(hudImages[0], (65+(i * 9)) - (ch*9), 4, 0);
		}
	}

	/**
	 * The stage 4 boss has four parts and the others three. Every part must be at exactly 0 HP,
	 * which the guarded decrements and the special's clamp reach. bossDownHandled blocks a second
	 * report.
	 */
	boolean isBossDown() {
		if (stage == 4) {
			if (stageScene.upperLeftHp == 0 && stageScene.leftHp == 0
					&& stageScene.rightHp == 0 && stageScene.upperRightHp == 0 && !bossDownHandled) {
				return true;
			} else {
				return false;
			}
		} else {
			if (stageScene.centerHp == 0 && stageScene.leftHp == 0
					&& stageScene.rightHp == 0 && !bossDownHandled) {
				return true;
			} else {
				return false;
			}
		}
	}	
	
	public void clearKeys() {
		for (int i = 0; i < 4; i++) {
			keyStates[i] = 0;
		}
	}

	/**
	 * The platform calls this when the canvas leaves the screen. Play becomes pause, the music
	 * stops and held keys are cleared.
	 */
	protected void hideNotify() {
		if (gameState == screenPlaying) {
			gameState = screenPaused;
		}
		pauseMusic();
		stageRunning = false;
		clearKeys();
	}

	public void releaseHudImages() {
		for (int i = 0; i < 6; i++) {
            hudImages[i] = null;
		}
	}
	
	/**
	 * Only entries 2 to 5, the ones menu pages draw, are reloaded. 0, 1, 6 and 7 are drawn only on
	 * the splash or while showMainIcon and blinkStartText are still set.
	 */
	public void reloadMenuImages() {
        uiImages[2]= imageLoader.loadImage("/Image.c", 55, 1);
        uiImages[3]= imageLoader.loadImage("/Image.c", 56, 1);
        uiImages[4]= imageLoader.loadImage("/Image.c", 57, 1);
        uiImages[5]= imageLoader.loadImage("/Image.c", 58, 1);
	}

	/**
	 * Drops menu images 0 to 4 and 6 to 7 but keeps 5, the picture drawn in the loading state. It
	 * then loads the HUD set from entry 35.
	 */
	public void loadHudImages() {
		for (int i = 0; i < 5; i++) {
            uiImages[i] = null;
		}		
		for (int i = 6; i < 8; i++) {
            uiImages[i] = null;
		}
		imageLoader.loadImages(hudImages, "/Image.c", 35, 8);	
	}

	/**
	 * Draws whatever gameState names. Besides drawing, it advances splashTimer, ends the special
	 * and holds a shielded ship at y 93.
	 */
	public void paint(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		switch (gameState) {
			case screenSplash:
			   splashTimer++;
			   g.setColor(0xffffff);
			   g.fillRect(0, 0, getWidth(), getHeight());
		
			   // The logo shows for ticks 0 to 49 and the splash picture for 50 to 79. The last
			   // branch is reached only from 80 on, since the two before it take everything lower.
			   if (splashTimer >= 0 && splashTimer < 50) { 
				   g.drawImage(logoImage, 0, 0, 0);
			   } else if (splashTimer >= 50 && splashTimer < 80) {
				   g.setColor(0xffffff);
				   g.fillRect(0, 0, 176, 208);
				   g.setClip(21, 40, 86, 47);
				   g.drawImage(uiImages[6], 21, 40, 0);
			   } else if (splashTimer >= 30) {
				   logoImage = null;
				   gameState = screenMainMenu;
				   currentScreen = screenMain;
				   splashTimer = 0;
			   }
			   break;
			case screenMainMenu:
				switch (currentScreen) {
					   case screenMain:
							paintBackground(g);
						   g.setColor(80, 80, 80);
						   g.drawString("主菜单", 44, titleY + 6, 0);
		
						   g.setColor(255, 255, 0);
						   g.drawString("主菜单", 45, titleY + 7, 0);
		
						   if (showMainIcon) {
							   if (iconFrame < 4) {
								   g.drawImage(uiImages[0], 15, iconY, 0);
							   } else {
								   g.drawImage(uiImages[1], 15, iconY, 0);
								   if (iconFrame > 6) {
									   iconFrame = 0;
								   }
							   }
						   }
		
						   if (blinkStartText) {
							   if (startFrame < 6) {
								   g.drawImage(uiImages[7], 28, 90, 0);
							   } else if (startFrame > 11) {
								   startFrame = 0;
							   }
						   }
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   // The entries appear only after the title bounce sets menuReady. The
						   // selected one is yellow and the rest blue.
						   if (menuReady) {
							   if (menuSelection == 1) {
								   g.setColor(255, 255, 0);
								   g.drawString("新游戏", 44, 21, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("新游戏", 44, 21, 0);
							   }
							   if (menuSelection == 2) {
								   g.setColor(255, 255, 0);
								   g.drawString("继续游戏", 36, 34, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("继续游戏", 36, 34, 0);						
							   }
							   if (menuSelection == 3) {
								   g.setColor(255, 255, 0);
								   g.drawString("排行榜", 44, 47, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("排行榜", 44, 47, 0);	
							   }
							   if (menuSelection == 4) {
								   g.setColor(255, 255, 0);
								   g.drawString("音乐", 50, 60, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("音乐", 50, 60, 0);	
							   }
							   if (menuSelection == 5) {
								   g.setColor(255, 255, 0);
								   g.drawString("关于", 50, 73, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("关于", 50, 73, 0);	
							   }
							   if (menuSelection == 6) {
								   g.setColor(255, 255, 0);
								   g.drawString("帮助", 50, 86, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("帮助", 50, 86, 0);	
							   }
							   if (menuSelection == 7) {
								   g.setColor(255, 255, 0);
								   g.drawString("退出", 50, 99, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("退出", 50, 99, 0);	
							   }
						   }
						   break;
					   case screenAbout:
							paintBackground(g);
						   g.setColor(255, 255, 0);
						   g.drawString("关于", 50, titleY + 5, 0);
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   if (menuReady) {
							   g.setColor(255, 255, 0);
							   g.drawString("返回", 0, 100, 0);
		
							   if (infoPage == 1) {
								   g.setColor(0xffffff);
								   g.drawString("绝命飞行", 30, 21, Graphics.TOP | Graphics.LEFT); 
								   g.drawString("游戏提供商:", 17, 37, Graphics.TOP | Graphics.LEFT);
								   g.drawString("虚构发行商", 17, 53, Graphics.TOP | Graphics.LEFT); 
								   g.drawString("示例集团", 17, 69, Graphics.TOP | Graphics.LEFT);
								   g.drawString("网址:", 17, 85, Graphics.TOP | Graphics.LEFT);
		
								   g.setColor(0xff0000);
								   g.drawString("下一页", 44, 100, 0);
							   } else if (infoPage == 2) {
								   g.setColor(0xffffff);
								   g.drawString("www.publisher", 12, 24, Graphics.TOP | Graphics.LEFT); 
								   g.drawString(".example", 12, 42, Graphics.TOP | Graphics.LEFT);
								   g.drawString("电话:", 17, 60, Graphics.TOP | Graphics.LEFT);
								   g.drawString("000000000000", 17, 78, Graphics.TOP | Graphics.LEFT);
		
								   g.setColor(0xff0000);
								   g.drawString("上一页/下一页", 32, 100, 0);
							   } else if (infoPage == 3) {
								   g.setColor(0xffffff);
								   g.drawString("游戏开发:", 17, 21, Graphics.TOP | Graphics.LEFT); 
								   g.drawString("虚构开发组", 17, 37, Graphics.TOP | Graphics.LEFT); 
								   g.drawString("网址:", 17, 53, Graphics.TOP | Graphics.LEFT);
								   g.drawString("www.studio", 17, 69, Graphics.TOP | Graphics.LEFT);
								   g.drawString(".example", 17, 86, Graphics.TOP | Graphics.LEFT); 
		
								   g.setColor(0xff0000);
								   g.drawString("上一页", 44, 100, 0);
							   }
						   }
						   break;
					   case screenControls:
							paintBackground(g);
						   g.setColor(255, 255, 0);
						   g.drawString("游戏控制", 37, titleY + 6, 0);
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   if (menuReady) {
							   g.setColor(255, 255, 0);
							   g.drawString("返回", 0, 100, 0);
		
							   if (infoPage == 1) {
								   g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
								   g.setColor(0xffffff);
								   g.drawString("1.HP/H/G/D/S/B:", 21, 21, Graphics.TOP | Graphics.LEFT);
								   g.drawString("加血/跟踪/导弹", 15, 37, Graphics.TOP | Graphics.LEFT);
								   g.drawString("激光/扇面/保险", 15, 53, Graphics.TOP | Graphics.LEFT);
								   g.drawString("2.按住数字键5", 15, 69, Graphics.TOP | Graphics.LEFT);
								   g.drawString("或确定键: 集气", 15, 85, Graphics.TOP | Graphics.LEFT);
		
								   g.setColor(0xff0000);
								   g.drawString("下一页", 44, 100, 0);
							   } else if (infoPage == 2) {
								   g.setColor(0xffffff);
								   g.drawString("3.集气完松开按", 15, 21, Graphics.TOP | Graphics.LEFT);
								   g.drawString("键发射集气子弹", 13, 37, Graphics.TOP | Graphics.LEFT);
								   g.drawString("4.数字键 2/4/6/8/", 15, 53, Graphics.TOP | Graphics.LEFT);
								   g.drawString("方向键:上左右下", 13, 69, Graphics.TOP | Graphics.LEFT);
								   g.drawString("5.数字键 1:闪 电 ", 15, 85, Graphics.TOP | Graphics.LEFT); 
								   g.setColor(0xff0000);
								   g.drawString("上一页/下一页", 32, 100, 0);
							   } else if (infoPage == 3) {
								   g.setColor(0xffffff);					
								   g.drawString(" 数字键3:防护罩", 18, 21, Graphics.TOP | Graphics.LEFT);
								   g.drawString("6.左软键:", 18, 37, Graphics.TOP | Graphics.LEFT);
								   g.drawString("返回上级菜单", 18, 53, Graphics.TOP | Graphics.LEFT);
								   g.drawString("7.右软键:确定/", 18, 69, Graphics.TOP | Graphics.LEFT);
								   g.drawString("暂停/继续.", 18, 85, Graphics.TOP | Graphics.LEFT); 
								   g.setColor(0xff0000);
								   g.drawString("上一页", 44, 100, 0);
							   }
						   }
						   break;
					   case screenHelp:
							paintBackground(g);
						   g.setColor(255, 255, 0);
						   g.drawString("帮助", 49, titleY + 6, 0); 
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   if (menuReady) {
							   g.setColor(255, 255, 0);					
							   g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
							   g.drawString("返回", 0, 100, 0); 
		
							   if (helpSelection == 1) {
								   g.setColor(255, 255, 0);
								   g.drawString("故事简介", 35, 35, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("故事简介", 35, 35, 0);						
							   }
							   if (helpSelection == 2) {
								   g.setColor(255, 255, 0);
								   g.drawString("游戏控制", 35, 60, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("游戏控制", 35, 60, 0);						
							   }
							   if (helpSelection == 3) {
								   g.setColor(255, 255, 0);
								   g.drawString("游戏规则", 35, 85, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("游戏规则", 35, 85, 0);						
							   }
						   }
						   break;
					   case screenRules:
							paintBackground(g);
						   g.setColor(255, 255, 0);
						   g.drawString("游戏规则", 37, titleY + 6, 0);	
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   if (menuReady) {
							   g.setColor(255, 255, 0);
							   g.drawString("返回", 0, 100, 0);
		
							   if (infoPage == 1) {
								   g.setColor(0xffffff);					
								   g.drawString("1.每当分数值加", 18, 21, 0);
								   g.drawString("10000加一架飞机", 18, 37, 0); 
								   g.drawString("2.过关自动保存", 18, 53, 0);
								   g.drawString("进度", 18, 69, 0);
							   }
						   }
						   break;
					   case screenStoryText:
							paintBackground(g);
						   g.setColor(255, 255, 0);
						   g.drawString("故事简介", 37, titleY + 6, 0);
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   if (menuReady) {
							   g.setColor(255, 255, 0);
							   g.drawString("返回", 0, 100, 0);
		
							   if (infoPage == 1) {
								   g.setColor(0xffffff);
								   g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
								   g.drawString(" 公元4095年地", 18, 21, 0);
								   g.drawString("球保卫战进行", 18, 37, 0);
								   g.drawString("到关键阶段。", 18, 53, 0);
								   g.drawString("地球军截获一", 18, 69, 0);
								   g.drawString("份秘密星域图，", 18, 85, 0);
								   g.setColor(0xff0000);
								   g.drawString("下一页", 44, 100, 0);
							   } else if (infoPage == 2) {
								   g.setColor(0xffffff);
								   g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
								   g.drawString("为获得最后胜", 18, 21, 0);
								   g.drawString("利雷驾驶飞船", 18, 37, 0);
								   g.drawString("前往敌总部开", 18, 53, 0);
								   g.drawString("始了一段充满", 18, 69, 0);
								   g.drawString("艰险的历程。", 18, 85, 0);
		
								   g.setColor(0xff0000);
								   g.drawString("上一页", 44, 100, 0);
							   }
						   }
						   break;
					   case screenRanking:
							paintBackground(g);
						   g.setColor(255, 255, 0);
						   g.drawString("排行榜", 44, titleY + 6, 0);
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   if (menuReady) {
							   g.setColor(0xffffff);
							   // rankings must hold at least three rows of two strings before this
							   // page is drawn. activateMenuItem loads them on the way in.
							   g.drawString(rankings[0][0], 25, 30, Graphics.TOP | Graphics.LEFT);
							   g.drawString(rankings[0][1], 70, 30, Graphics.TOP | Graphics.LEFT);
		
							   g.drawString(rankings[1][0], 25, 55, Graphics.TOP | Graphics.LEFT);
							   g.drawString(rankings[1][1], 70, 55, Graphics.TOP | Graphics.LEFT);
		
							   g.drawString(rankings[2][0], 25, 80, Graphics.TOP | Graphics.LEFT);
							   g.drawString(rankings[2][1], 70, 80, Graphics.TOP | Graphics.LEFT);
		
							   g.setColor(255, 255, 0);
							   g.drawString("返回", 0, 100, 0); 
						   }
						   break;
					   case screenMusic:
							paintBackground(g);
						   g.setColor(255, 255, 0);
						   g.drawString("音乐", 52, titleY + 6, 0);		
		
						   g.drawImage(uiImages[2], 0, 0, 0);
		
						   if (menuReady) {
							   g.setColor(255, 255, 0);
							   g.drawString("返回", 0, 100, 0);
		
							   if (musicOn) {
								   g.setColor(255, 255, 0);		
							       g.drawString("打开", 17, 63, 0);
								   g.setColor(6, 144, 234);		
								   g.drawString("关闭", 85, 63, 0);
							   } else {
								   g.setColor(6, 144, 234);
								   g.drawString("打开", 17, 63, 0);
								   g.setColor(255, 255, 0);
								   g.drawString("关闭", 85, 63, 0);					
							   }
						   }
						   break;
				   }
				   break;
			// Paused and playing share this drawing, so the frozen scene stays visible under
			// pause.
			case screenPaused:
			case screenPlaying:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 128, 128);
                this.paintScroll(g);
				// screen flashes of the special attack
				if (specialActive) {
					g.setClip(0, 0, 128, 128);
					// specialTicks 1 and 3 fill the screen white, 2, 4 and 5 show the scene, and 6
					// or more ends the special.
					if (player.specialTicks >= 1) {
						if (player.specialTicks < 2) {
							g.setColor(255, 255, 255);
							g.fillRect(0, 0, 128, 128);
						} else if (player.specialTicks >= 3) {
							if (player.specialTicks < 4) {
								g.setColor(255, 255, 255);
								g.fillRect(0, 0, 128, 128);
							} else if (player.specialTicks >= 5 && player.specialTicks >= 6) {
								specialActive = false;
								player.specialTicks = 0;
							}
						}
					}
				}
				// The boss is drawn before planes, shots and the ship, so they appear over it.
				if (!stageScene.hidden) {
					stageScene.paint(g);
				}
				g.setClip(0, 0, 176, 208);
				
				this.paintEnemyPlanes(g);
				if (turretsActive) {
					for (int i = 0; i < 13; i++) {
						bossTurrets[i].paint(g);
					}
				}
				this.paintEnemyShots(g);
				this.paintPlayerMissiles(g);
				this.paintExplosions(g);
				if (powerUpsDropped) {
					this.paintPowerUps(g);
				}
				if (player.shielded) {
					// A shielded ship is kept at y 93 or above, 2 px higher than steerPlayer's
					// limit of 95.
					if (player.posY > 93) {
						player.posY = 93;
					}
				}
				if (player.charging) {
					g.setClip(player.posX - 10, player.posY - 30, 43, 36);
					// Example: chargeFrame 2 shifts the strip 86 px left, so its third cell falls
					// in the clip.
					g.drawImage(spriteImages[0], player.posX - 10 - player.chargeFrame*43, player.posY - 30, 0);
				}
				player.paint(g);
				if (player.shielded) {
					g.setClip(0, 0, 176, 208);
					switch (shipFrame) {
					case 0:
						g.drawImage(hudImages[4], player.posX-1, player.posY-3, 0);
						break;
					case 1:
						g.drawImage(hudImages[5], player.posX-1, player.posY-3, 0);
						break;
					}
					g.setColor(0,0,0);
					g.drawRect(105, 100, 21, 5);
					g.setColor(255,0,0);
					// The bar's width in px equals player.shield, so a full shield of 20 fills the
					// 21 px frame.
					g.fillRect(106, 101, player.shield, 4);
				}
			
				g.setColor(255,255,255);
				g.setClip(0, 0, 176, 208);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
				this.paintScore(g);
				g.setClip(0, 2, 80, 15);
				g.drawImage(hudImages[2], 0, 2, 0);
				g.setColor(0x000000);
				// black bar covers the lost part of the health gauge
				switch (player.health) 
				{
					// Each 4 health lost covers 10 more px, ending at x 56: health 16 covers 50 to
					// 56, and 0 or -4 covers 10 to 56. Full health, 20, matches no case and draws
					// no bar.
					case -4:
					case 0:
					    g.setClip(10, 5, 47, 5);
					    g.fillRect(10,5,47,5);
					    break;
					case 4:
						g.setClip(20, 5, 37, 5);
					    g.fillRect(20,5,37,5);
				    	break;
					case 8:
						g.setClip(30, 5, 27, 5);
					    g.fillRect(30,5,27,5);
				    	break;
					case 12:
						g.setClip(40, 5, 17, 5);
					    g.fillRect(40,5,17,5);
				    	break;
					case 16:
						g.setClip(50, 5, 7, 5);
					    g.fillRect(50,5,7,5);
				    	break;
				}
				
				// One icon per life beyond the current one, placed 11 px apart from the bottom
				// left.
				if (player.livesLeft > 1) {
					for (int i = 0; i < player.livesLeft - 1; i++) {
						g.setClip(2+(i*11), 106, 11, 11);
						g.drawImage(hudImages[1], 2+(i*11), 106, 0);
					}
				}
				
				g.setClip(0, 0, 176,208);
				// One icon per charge, placed 11 px apart leftward from the bottom right.
				for (int i = 0; i < player.charges; i++) {
					g.setClip(126-(i*11)-11, 106, 11, 11);
					g.drawImage(hudImages[3], 126-(i*11)-11, 106, 0);
				}
				
				break;
			// The banner's clip and text move down with failTextY over the still scene.
			case screenWin:
				paintScroll(g);
				stageScene.paint(g);
				g.setColor(0, 255, 0);
				g.setClip(30, failTextY, 80, 15);
				g.drawString("任务  完成！", 30, failTextY, 0);
				break;
			case screenLoading:
				g.setColor(0x000000);
				g.fillRect(0, 0, 176, 208);
				g.drawImage(uiImages[5], 43, 60, 0);
				break;
			case screenFailed:
				paintScroll(g);
				if (!stageScene.hidden) {
					stageScene.paint(g);
				}
				this.paintEnemyPlanes(g);
				this.paintEnemyShots(g);
				g.setColor(0, 255, 0);
				g.setClip(30, failTextY, 80, 15);
				g.drawString("任务  失败！", 30, failTextY, 0);
				break;
			case screenTransit:
				paintScroll(g);
				stageScene.paint(g);
				player.paint(g);
				break;
			// Each dialog blacks out the screen and shows the offer with its two choices.
			// keyPressed handles them as -21 and -22 in state 9.
			case 9:
				switch (dialogType) {
					case 1:
						g.setColor(0);
						g.setClip(0, 0, getWidth(), getHeight());
						g.fillRect(0, 0, getWidth(), getHeight());

						g.setColor(255, 255, 0);
						g.drawString("欲之你这个", 10, 20, 0);
						g.drawString("王牌飞行员", 10, 35, 0);
						g.drawString("如何展开", 10, 50, 0);
						g.drawString("地球保卫战？", 10, 65, 0);
						g.drawString("点击确定1.5元", 10, 80, 0);
						g.drawString("即可  继续！", 10, 95, 0);
						g.drawString("返回", 8, 110, 0);
					    g.drawString("确定", 92, 110, 0);
						break;
					case 2:
						g.setColor(0);
						g.fillRect(0, 0, getWidth(), getHeight());
						g.setColor(255, 255, 0);
						g.drawString("欲之你这个", 10, 20, 0);
						g.drawString("王牌飞行员", 10, 35, 0);
						g.drawString("能否打败下", 10, 50, 0);
						g.drawString("一个BOSS？", 10, 65, 0);
						g.drawString("点击确定1.5元", 10, 80, 0);
						g.drawString("即可   继续！", 10, 95, 0);
						g.drawString("返回", 8, 110, 0);
					    g.drawString("确定", 92, 110, 0);	
						break;
					case 3:
						g.setColor(0);
						g.fillRect(0, 0, getWidth(), getHeight());
						g.setColor(255, 255, 0);
						g.drawString("欲之你这个", 10, 20, 0);
						g.drawString("王牌飞行员", 10, 35, 0);
						g.drawString("能否打败下", 10, 50, 0);
						g.drawString("一个BOSS？", 10, 65, 0);
						g.drawString("点击确定1.5元", 10, 80, 0);
						g.drawString("即可   继续！", 10, 95, 0);
						g.drawString("返回", 8, 110, 0);
					    g.drawString("确定", 92, 110, 0);
						break;
				}
				break;
			
		}		
	}

	/**
	 * The menu backdrop: a dark fill, then four nested circles shrinking toward the lower right
	 * (arc equal to size), the two cloud images at their slide positions and the title picture at
	 * titleY.
	 */
	void paintBackground(Graphics g) {
		g.setColor(0x000);
		g.setClip(0, 0, 128, 128);
		g.fillRect(0, 0, 128, 128);
		g.setColor(0x001b32);
		g.fillRect(0, 0, getWidth(), getHeight());		
		
		g.setColor(0x0d2d4c);
		g.fillRoundRect(80, 80, 80, 80, 80, 80);
		g.setColor(0x6c562a);
		g.fillRoundRect(85, 85, 70, 70, 70, 70);
		g.setColor(0xf4941d);
		g.fillRoundRect(90, 90, 60, 60, 60, 60);
		g.setColor(0xffbb23);
		g.fillRoundRect(95, 95, 50, 50, 50, 50);

		g.drawImage(uiImages[3], cloudLeftX, 25, 0);
		g.drawImage(uiImages[3], cloudRightX, 25, 0);
		g.drawImage(uiImages[4], 20, titleY, 0);

	}

	public void pauseMusic() {
		try {
		    bgmPlayer.stop();
		} catch (MediaException e) {
		    e.printStackTrace();
		}	
    }
	
	public void resumeMusic() {
		try {
		    bgmPlayer.start();
		} catch (MediaException e) {
		    e.printStackTrace();
		}		
	}
	
	/**
	 * The state is checked first, so start is called only on a player that exists and is not
	 * already started.
	 */
	public void ensureMusicPlaying() {
	    if (bgmPlayer != null && bgmPlayer.getState() != Player.STARTED) {
	        try {
	            bgmPlayer.start();
	        } catch (MediaException e) {
	            e.printStackTrace();
	        }
	    }
	}

}
