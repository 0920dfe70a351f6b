/*
 * Runs the boss fight for stages 1 to 4 of a GameCanvas. moveBoss advances a shared tick counter,
 * phase, and moves the boss. updateScene reads phase and fires the attacks scheduled for that
 * exact tick through the canvas's shot, turret and enemy-plane helpers. paint draws the boss parts
 * from sprite strips, flashing a part while its hit flag is set and spawning explosions when a
 * flashing part's hit points are zero. Every method branches on game.stage, so the left, right and
 * centre fields stand for different parts in each stage, and reset sets each stage's start
 * position, size, steering target and hit points.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class StageScene
{
    /**
     * Only source of randomness here; stage 2 uses it to pick which of three columns gets the
     * turret line.
     */
    Random random;
    /**
     * Stage 2 dash state: while true, dirX is four times its normal step and dirY is 0, and
     * updateScene ends the dash 8 ticks after dashStartTick.
     */
    boolean dashActive = false;
    boolean resetPending = false;
    /**
     * Phase value at which the current dash started; 100000 is the idle value, written again when
     * a dash ends and by the stage 2 reset.
     */
    int dashStartTick = 100000;
    /**
     * Stage 1 blink overlay: moveBoss cycles blinkCounter 1, 2, 3, 4, 1, and paint draws the
     * overlay when it reads 3 or 4 and then sets it to 0.
     */
    boolean blinkEnabled = true;
    /**
     * Example: paint sees 3, draws and sets 0; the next moveBoss calls give 1, 2, 3, so with one
     * paint after each moveBoss the overlay shows on every third frame.
     */
    int blinkCounter = 0;
    // eight direction vectors used for radial shot patterns
    int[][] moveOffsets =
    {
        {6, 0},
        {-6, 0},
        {0, -6},
        {0, 6},
        {4, 4},
        {4, -4},
        {-4, -4},
        {-4, 4}
    };
    /**
     * False while the boss slides in from above; once set, moveBoss switches from the entry slide
     * to the back-and-forth steering.
     */
    boolean entered = false;
    boolean defeated = false;
    boolean hidden = true;
    /**
     * Top-left corner of the boss on screen. Every draw, shot origin and explosion is an offset
     * from it, so parts and shots follow the boss. reset replaces these values with a start above
     * the top edge for each stage.
     */
    int baseX = 15;
    int baseY = -50;
    /**
     * Size of the clip rectangle paint starts from and, through height, where setupTurrets begins
     * its column; stages 2 and 3 also use width / 2 to find the boss centre when steering.
     */
    int width = 149;
    int height = 49;
    /**
     * Point the boss swings around; moveBoss reverses an axis once the distance from it passes a
     * per-stage limit.
     */
    int targetX = 88;
    int targetY = 30;
    /**
     * Step in pixels per tick on each axis, sign flipped by moveBoss; the stage 2 dash multiplies
     * dirX by 4 and sets dirY to 0.
     */
    int dirX = 1;
    int dirY = 1;
    /**
     * Tick counter for the attack timeline: moveBoss adds one per tick, updateScene compares it
     * with exact values, and both write it directly to jump the timeline.
     */
    int phase = 0;
    /**
     * While a hit flag is true, paint draws that part's flash frame and counts its timer; the flag
     * clears on the third paint, as the timer reads 0, 1 and 2, or at once when the part's hp is
     * exactly 0.
     */
    boolean leftHit = false;
    boolean upperLeftHit = false;
    boolean upperRightHit = false;
    int leftTimer = 0;
    int rightTimer = 0;
    int upperLeftTimer = 0;
    int upperRightTimer = 0;
    /**
     * Hit points per part. reset sets 80 for the parts a stage uses and 0 for the centre in stages
     * 2 and 4, so there it counts as already destroyed.
     */
    int leftHp = 200;
    int upperLeftHp = 200;
    int rightHp = 200;
    int upperRightHp = 200;
    boolean rightHit = false;
    boolean centerHit = false;
    int centerTimer = 0;
    int centerHp = 200;
    /**
     * Owning canvas: gives the current stage, the player position, the shot and explosion
     * spawners, the turret and enemy-plane arrays, and the shared boss images.
     */
    GameCanvas game;
    
    public StageScene(GameCanvas gameCanvas)
    {
        game = gameCanvas;
        random = new Random();
    }
    
    /**
     * Turns slots 0 to 12 of game.bossTurrets into one vertical column below the boss, 15 px
     * apart, and sets game.turretsActive; the array must hold at least 13 entries. Example: stage
     * 3 with baseX 11 and x 49 puts the column at x 60.
     */
    public void setupTurrets(int x, int variant)
    {
        for(int turret = 0; turret < 13; turret++)
        {
            // Example: with baseY 20 and height 35, turret 0 sits at y 55 and turret 12 at 55 + 12
            // * 15 = 235.
            game.bossTurrets[turret].y = baseY + height + turret * 15;
            game.bossTurrets[turret].free = false;
            game.bossTurrets[turret].kind = 4;
            game.bossTurrets[turret].width = 10;
            game.bossTurrets[turret].height = 17;
            game.bossTurrets[turret].x = baseX + x;
            // offsetX keeps x as given, next to the absolute x.
            game.bossTurrets[turret].offsetX = x;
            // Callers pair each column x with a variant: stage 2 passes (17, 58), (55, 64) or (91,
            // 58), and stage 3 passes (49, 34) and (68, 49).
            game.bossTurrets[turret].offsetY = variant;
        }
        game.turretsActive = true;
    }
    
    /**
     * Fires the attacks scheduled for the current phase tick. Each case label is the tick it fires
     * on. Only exact matches act, so a tick skipped by a jump never fires. Setting phase here
     * jumps the timeline, and moveBoss keeps adding one per tick from the new value.
     */
    public void updateScene()
    {
        // A stage value outside 1 to 4 matches no case, so no attack fires.
        switch(game.stage)
        {
            case 1: // Stage 1 boss attacks
                // moveBoss wraps stage 1's phase to 0 after 690, so this whole sequence repeats;
                // ticks 0 to 59 and the gaps between bursts fire nothing.
                switch(phase)
                {
                    case 60:
                    case 67:
                    case 74:
                    case 81:
                    case 88:
                    case 95:
                    case 102:
                    case 110:
                        // Both guns aim 15 pixels right of the player's posX, every 7 or 8
                        // ticks from 60 to 110.
                        game.aimedShot(baseX + 35, baseY + 18, game.player.posX + 15, game.player.posY, 6);
                        game.aimedShot(baseX + 44, baseY + 24, game.player.posX + 15, game.player.posY, 6);
                        break;

                    case 150:
                    case 165:
                    case 180:
                        // The two outer guns at x + 3 and x + 74 each fire one shot with x step −2
                        // and one with x step 2, both with y step 3.
                        game.spawnEnemyShot(baseX + 3, baseY + 21, 0, 0, -2, 3, 0, 1);
                        game.spawnEnemyShot(baseX + 3, baseY + 21, 0, 0, 2, 3, 0, 1);
                        game.spawnEnemyShot(baseX + 74, baseY + 21, 0, 0, -2, 3, 0, 1);
                        game.spawnEnemyShot(baseX + 74, baseY + 21, 0, 0, 2, 3, 0, 1);
                        break;

                    // Skips the empty stretch from 201 to 249; moveBoss counts on from 250.
                    case 200:
                        phase = 250;
                        break;

                    case 250:
                    case 280:
                        // Zero x step with the last two arguments 1 and 3, the same pairing used
                        // for stage 2's sideways shots and stage 3's wing shots.
                        game.spawnEnemyShot(baseX + 39, baseY + 44, 0, 0, 0, 3, 1, 3);
                        break;

                    // Skips the empty stretch from 291 to 419.
                    case 290:
                        phase = 420;
                        break;

                    // The left gun (x + 3) fires a full eight-way ring at 420, 450 and 480, then
                    // the right gun (x + 74) does the same at 510, 540 and 570.
                    case 420:
                    case 450:
                    case 480:
                        for(int shot = 0; shot < 8; shot++) // shots in all eight directions
                            game.spawnEnemyShot(baseX + 3, baseY + 21, 0, 0, moveOffsets[shot][0], moveOffsets[shot][1], 0, 1);
                        break;

                    case 510:
                    case 540:
                    case 570:
                        for(int shot = 0; shot < 8; shot++) // shots in all eight directions
                            game.spawnEnemyShot(baseX + 74, baseY + 21, 0, 0, moveOffsets[shot][0], moveOffsets[shot][1], 0, 1);
                        break;

                    // Ticks 590 to 620: the gun at (35, 18) fires one shot every 2 ticks, walking
                    // moveOffsets in the order 1, 7, 3, 4, 0, 5, 2, 6 (left, down-left, down,
                    // down-right, right, up-right, up, up-left, with screen y growing downward),
                    // twice over.
                    case 590:
                    case 606:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[1][0], moveOffsets[1][1], 0, 1);
                        break;

                    case 592:
                    case 608:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[7][0], moveOffsets[7][1], 0, 1);
                        break;

                    case 594:
                    case 610:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[3][0], moveOffsets[3][1], 0, 1);
                        break;

                    case 596:
                    case 612:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[4][0], moveOffsets[4][1], 0, 1);
                        break;

                    case 598:
                    case 614:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[0][0], moveOffsets[0][1], 0, 1);
                        break;

                    case 600:
                    case 616:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[5][0], moveOffsets[5][1], 0, 1);
                        break;

                    case 602:
                    case 618:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[2][0], moveOffsets[2][1], 0, 1);
                        break;

                    case 604:
                    case 620:
                        game.spawnEnemyShot(baseX + 35, baseY + 18, 0, 0, moveOffsets[6][0], moveOffsets[6][1], 0, 1);
                        break;

                    // Ticks 630 to 660: the gun at (44, 24) sweeps the other way, order 0, 4, 3,
                    // 7, 1, 6, 2, 5 (right, down-right, down, down-left, left, up-left, up,
                    // up-right), twice over.
                    case 630:
                    case 646:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[0][0], moveOffsets[0][1], 0, 1);
                        break;

                    case 632:
                    case 648:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[4][0], moveOffsets[4][1], 0, 1);
                        break;

                    case 634:
                    case 650:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[3][0], moveOffsets[3][1], 0, 1);
                        break;

                    case 636:
                    case 652:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[7][0], moveOffsets[7][1], 0, 1);
                        break;

                    case 638:
                    case 654:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[1][0], moveOffsets[1][1], 0, 1);
                        break;

                    case 640:
                    case 656:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[6][0], moveOffsets[6][1], 0, 1);
                        break;

                    case 642:
                    case 658:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[2][0], moveOffsets[2][1], 0, 1);
                        break;

                    case 644:
                    case 660:
                        game.spawnEnemyShot(baseX + 44, baseY + 24, 0, 0, moveOffsets[5][0], moveOffsets[5][1], 0, 1);
                        break;

                }
                break;

            case 2: // Stage 2 boss attacks 
                switch(phase)
                {
                    // Sets 99 rather than 100 because moveBoss adds one before the next read, so
                    // the timeline lands exactly on 100 and the first three-way volley fires.
                    case 70:
                        phase = 99;
                        break;

                    // Three-way spread from the nose point (57, 64): x steps −5, 0 and 5, each
                    // with y step 5.
                    case 100:
                    case 120:
                    case 140:
                        game.spawnEnemyShot(baseX + 57, baseY + 64, 0, 0, -5, 5, 0, 1);
                        game.spawnEnemyShot(baseX + 57, baseY + 64, 0, 0, 0, 5, 0, 1);
                        game.spawnEnemyShot(baseX + 57, baseY + 64, 0, 0, 5, 5, 0, 1);
                        break;

                    case 190:
                        // Single shot from the left side moving right (step 6, 1); tick 220
                        // mirrors it from the right side moving left.
                        game.spawnEnemyShot(baseX + 20, baseY + 58, 0, 0, 6, 1, 1, 3);
                        break;

                    case 220:
                        game.spawnEnemyShot(baseX + 96, baseY + 58, 0, 0, -6, 1, 1, 3);
                        break;

                    // Ticks 270 to 316: the left gun at (5, 54) sweeps moveOffsets every 2 ticks
                    // in the order 1, 7, 3, 4, 0, 5, 2, 6, three times.
                    case 270:
                    case 286:
                    case 302:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[1][0], moveOffsets[1][1], 0, 1);
                        break;

                    case 272:
                    case 288:
                    case 304:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[7][0], moveOffsets[7][1], 0, 1);
                        break;

                    case 274:
                    case 290:
                    case 306:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[3][0], moveOffsets[3][1], 0, 1);
                        break;

                    case 276:
                    case 292:
                    case 308:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[4][0], moveOffsets[4][1], 0, 1);
                        break;

                    case 278:
                    case 294:
                    case 310:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[0][0], moveOffsets[0][1], 0, 1);
                        break;

                    case 280:
                    case 296:
                    case 312:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[5][0], moveOffsets[5][1], 0, 1);
                        break;

                    case 282:
                    case 298:
                    case 314:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[2][0], moveOffsets[2][1], 0, 1);
                        break;

                    case 284:
                    case 300:
                    case 316:
                        game.spawnEnemyShot(baseX + 5, baseY + 54, 0, 0, moveOffsets[6][0], moveOffsets[6][1], 0, 1);
                        break;

                    // Skips the empty stretch from 341 to 369.
                    case 340:
                        phase = 370;
                        break;

                    // Ticks 370 to 416: the right gun at (111, 54) sweeps in the opposite order 0,
                    // 4, 3, 7, 1, 6, 2, 5, three times.
                    case 370:
                    case 386:
                    case 402:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[0][0], moveOffsets[0][1], 0, 1);
                        break;

                    case 372:
                    case 388:
                    case 404:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[4][0], moveOffsets[4][1], 0, 1);
                        break;

                    case 374:
                    case 390:
                    case 406:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[3][0], moveOffsets[3][1], 0, 1);
                        break;

                    case 376:
                    case 392:
                    case 408:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[7][0], moveOffsets[7][1], 0, 1);
                        break;

                    case 378:
                    case 394:
                    case 410:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[1][0], moveOffsets[1][1], 0, 1);
                        break;

                    case 380:
                    case 396:
                    case 412:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[6][0], moveOffsets[6][1], 0, 1);
                        break;

                    case 382:
                    case 398:
                    case 414:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[5][0], moveOffsets[5][1], 0, 1);
                        break;

                    case 384:
                    case 400:
                    case 416:
                        game.spawnEnemyShot(baseX + 111, baseY + 54, 0, 0, moveOffsets[2][0], moveOffsets[2][1], 0, 1);
                        break;
                        
                    // Skips the empty stretch from 441 to 479.
                    case 440:
                        phase = 480;
                        break;

                    // Four parallel shots straight down from the underside, ten ticks apart.
                    case 480:
                    case 490:
                    case 500:
                        game.spawnEnemyShot(baseX + 31, baseY + 58, 0, 0, 0, 4, 0, 1); // straight shot
                        game.spawnEnemyShot(baseX + 41, baseY + 58, 0, 0, 0, 4, 0, 1); // straight shot
                        game.spawnEnemyShot(baseX + 75, baseY + 58, 0, 0, 0, 4, 0, 1); // straight shot
                        game.spawnEnemyShot(baseX + 84, baseY + 58, 0, 0, 0, 4, 0, 1); // straight shot
                        break;

                    case 540:
                        // Picks one of three turret columns. Math.abs of Integer.MIN_VALUE stays
                        // negative, so for that one value the remainder is −2, no case runs, and
                        // no column is set up this cycle.
                        switch(Math.abs(random.nextInt()) % 3)
                        {
                            case 0:
                                setupTurrets(17, 58);
                                break;

                            case 1:
                                setupTurrets(55, 64);
                                break;

                            case 2:
                                setupTurrets(91, 58);
                                break;
                        }
                        break;

                    // Clears turretsActive 20 ticks after setupTurrets set it.
                    case 560:
                        game.turretsActive = false;
                        break;
                    // From 800 nothing is scheduled. Stage 2 never wraps phase in moveBoss, so
                    // the timeline only restarts through the dash below.
                    case 600:
                        phase = 800;
                        break;
                }
                // Runs every tick after the phase switch, whatever phase holds, so a dash can
                // start or end on any tick.
                if(!dashActive)
                {
                    // phase passes 810 only after the jump to 800, and 8 lies inside the 0 to 12
                    // sweep moveBoss gives stage 2's baseX, so the dash starts on the first tick
                    // after 810 that the boss passes x 8 in either direction.
                    if(phase > 810 && baseX == 8)
                    {
                        // Multiplying keeps the sign and makes the step 4. A zero dirY stays zero
                        // when moveBoss flips it, so the boss moves only sideways during the dash.
                        dirX *= 4;
                        dirY = 0;
                        dashActive = true;
                        dashStartTick = phase;
                    }
                } 
                else
                {
                    // Example: a dash that starts at phase 811 ends when phase reaches 819.
                    if(phase - dashStartTick == 8)
                    {
                        // Dividing by 4 gives back exactly ±1 because dirX was ±4; dirY is set to
                        // 1 rather than restored from its old sign.
                        dirX /= 4;
                        dirY = 1;
                        dashStartTick = 100000;
                        dashActive = false;
                        // Restarts the timeline at 30, so it reaches the 70 → 99 jump again 40
                        // ticks later and the whole stage 2 sequence replays.
                        phase = 30;
                        // Launches up to four planes at x 25, 50, 75 and 100, y 10. Each pass
                        // fills the first of slots 0 to 19 in game.enemyPlanes whose inactive flag
                        // is set; if none is free, that plane is not launched.
                        for(int plane = 0; plane < 4; plane++)
                        {
                            for(int enemy = 0; enemy < 20; enemy++)
                            {
                                // Slots already in use are passed over; the break after filling
                                // one slot keeps each pass to a single plane.
                                if(!game.enemyPlanes[enemy].inactive)
                                    continue;
                                game.enemyPlanes[enemy].posX = 25 + plane * 25;
                                game.enemyPlanes[enemy].posY = 10;
                                game.enemyPlanes[enemy].tick = 0;
                                game.enemyPlanes[enemy].aimTick = 20;
                                game.enemyPlanes[enemy].kind = 2;
                                game.enemyPlanes[enemy].width = 25;
                                game.enemyPlanes[enemy].height = 20;
                                game.enemyPlanes[enemy].speedX = 0;
                                game.enemyPlanes[enemy].speedY = 0;
                                game.enemyPlanes[enemy].pattern = 0;
                                game.enemyPlanes[enemy].state = 1;
                                game.enemyPlanes[enemy].mode = 1;
                                game.enemyPlanes[enemy].inactive = false;
                                break;
                            }

                        }

                    }
                }
                break;

            case 3: // Stage 3 boss attacks
                // Parts attack in turns: left spread 20–60, right spread 100–130, then right 170,
                // left 200, right 230 and left 260, a turret column at 300, centre shots 380–410,
                // another column at 420, and aimed shots at 470 and 490. moveBoss wraps phase
                // after 500.
                switch(phase)
                {
                    // Centre guns: four straight shots every 10 ticks. Once centerHp is 0 or less,
                    // the burst is replaced by a jump to 420.
                    case 380:
                    case 390:
                    case 400:
                    case 410:
                        if(centerHp <= 0)
                        {
                            phase = 420;
                            break;
                        }
                        game.spawnEnemyShot(baseX + 40, baseY + 28, 0, 0, 0, 4, 0, 1); // straight shot
                        game.spawnEnemyShot(baseX + 45, baseY + 28, 0, 0, 0, 4, 0, 1); // straight shot
                        game.spawnEnemyShot(baseX + 61, baseY + 28, 0, 0, 0, 4, 0, 1); // straight shot
                        game.spawnEnemyShot(baseX + 65, baseY + 28, 0, 0, 0, 4, 0, 1); // straight shot
                        break;

                    // Each wing slot checks its own part's hp first; a destroyed part makes the
                    // timeline jump to the next slot instead of firing, so later attacks come
                    // sooner rather than leaving a silent gap.
                    case 170: // right wing
                        if(rightHp <= 0)
                        {
                            phase = 200;
                            break;
                        }
                        
                        game.spawnEnemyShot(baseX + 88, baseY + 26, 0, 0, 0, 4, 1, 3);
                        break;

                    // This column stays active until tick 350 clears turretsActive; the second
                    // column at 420 is cleared at 450.
                    case 300:
                        setupTurrets(49, 34);
                        break;

                    case 200: // left wing
                        if(leftHp <= 0)
                        {
                            phase = 230;
                            break;
                        }
                        game.spawnEnemyShot(baseX + 17, baseY + 26, 0, 0, 0, 4, 1, 3);
                        break;

                    case 230: // right one
                        if(rightHp <= 0)
                        {
                            phase = 260;
                            break;
                        }
                        game.spawnEnemyShot(baseX + 88, baseY + 26, 0, 0, 0, 4, 1, 3);
                        break;

                    case 260: // left wing
                        if(leftHp <= 0)
                        {
                            phase = 300;
                            break;
                        }
                        game.spawnEnemyShot(baseX + 17, baseY + 26, 0, 0, 0, 4, 1, 3);
                        break;

                    // Left spread: three shots from (32, 20) with x steps −3, 0 and 3 and y step
                    // 5, every 10 ticks.
                    case 20:
                    case 30:
                    case 40:
                    case 50:
                    case 60:
                        if(leftHp <= 0)
                        {
                            phase = 100;
                            break;
                        }
                        game.spawnEnemyShot(baseX + 32, baseY + 20, 0, 0, -3, 5, 0, 1);
                        game.spawnEnemyShot(baseX + 32, baseY + 20, 0, 0, 0, 5, 0, 1);
                        game.spawnEnemyShot(baseX + 32, baseY + 20, 0, 0, 3, 5, 0, 1);
                        break;

                    // Right spread of the same shape from (73, 20).
                    case 100:
                    case 110:
                    case 120:
                    case 130:
                        if(rightHp <= 0)
                        {
                            phase = 170;
                            break;
                        }

                        game.spawnEnemyShot(baseX + 73, baseY + 20, 0, 0, -3, 5, 0, 1);
                        game.spawnEnemyShot(baseX + 73, baseY + 20, 0, 0, 0, 5, 0, 1);
                        game.spawnEnemyShot(baseX + 73, baseY + 20, 0, 0, 3, 5, 0, 1);
                        break;

                    case 350: 
                        game.turretsActive = false;
                        break;

                    case 420:
                        setupTurrets(68, 49);
                        break;

                    case 450:
                        game.turretsActive = false;
                        break;
                                          
                    // Aimed shots from both wing points, 15 px right of the player's posX, with
                    // last argument 2 where stages 1 and 4 pass 6.
                    case 470:
                    case 490:
                        game.aimedShot(baseX + 32, baseY + 28, game.player.posX + 15, game.player.posY, 2);
                        game.aimedShot(baseX + 73, baseY + 28, game.player.posX + 15, game.player.posY, 2);
                        break;

                }
                break;

            case 4: // Stage 4 boss attacks
                
                // moveBoss wraps stage 4's phase from 788 back to 120, so ticks up to 119 play
                // only once after reset. upperLeftHp and upperRightHp are not read here, so only
                // the left and right parts' hp change this schedule.
                switch(phase)
                {
                    // First pass only: jumps to 135 and falls through, so the first pair fires on
                    // this same tick; the next tick read is 136, so the later pairs come at 150
                    // and 165.
                    case 60:
                        phase = 135;
                        // falls through to the straight shots
                    case 135:
                    case 150:
                    case 165:  
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, 0, 4, 0, 1); // center straight shot
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, 0, 4, 0, 1); // center straight shot
                        break;

                    // Aimed shots from the left part at (10, 75) at 200, 220 and 240 while it
                    // lives; once leftHp is not positive the tick jumps to 282.
                    case 240:
                    case 220:
                    case 200:
                        if(leftHp > 0)
                        {
                            game.aimedShot(baseX + 10, baseY + 75, game.player.posX + 15, game.player.posY, 6);
                            break;
                        }
                        // Jumps land two ticks before the next scheduled attack, here 282 before
                        // the sweep at 284, so moveBoss's increments reach it; 468, 488, 518 and
                        // 598 below follow the same rule.
                        phase = 282;
                        break;

                    // Ticks 284 to 346: the gun at (28, 59) sweeps moveOffsets every 2 ticks in
                    // the order 1, 7, 3, 4, 0, 5, 2, 6, four times.
                    case 284:
                    case 300:
                    case 316:
                    case 332:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[1][0], moveOffsets[1][1], 0, 1);
                        break;

                    case 286:
                    case 302:
                    case 318:
                    case 334:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[7][0], moveOffsets[7][1], 0, 1);
                        break;

                    case 288:
                    case 304:
                    case 320:
                    case 336:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[3][0], moveOffsets[3][1], 0, 1);
                        break;

                    case 290:
                    case 306:
                    case 322:
                    case 338:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[4][0], moveOffsets[4][1], 0, 1);
                        break;

                    case 292:
                    case 308:
                    case 324:
                    case 340:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[0][0], moveOffsets[0][1], 0, 1);
                        break;

                    case 294:
                    case 310:
                    case 326:
                    case 342:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[5][0], moveOffsets[5][1], 0, 1);
                        break;

                    case 296:
                    case 312:
                    case 328:
                    case 344:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[2][0], moveOffsets[2][1], 0, 1);
                        break;

                    case 298:
                    case 314:
                    case 330:
                    case 346:
                        game.spawnEnemyShot(baseX + 28, baseY + 59, 0, 0, moveOffsets[6][0], moveOffsets[6][1], 0, 1);
                        break;

                    // Right part spread: three shots from (83, 75) with x steps −5, 0 and 5, every
                    // 20 ticks.
                    case 400:
                    case 420:
                    case 440:
                        if(rightHp > 0)
                        {
                            game.spawnEnemyShot(baseX + 83, baseY + 75, 0, 0, -5, 5, 0, 1);
                            game.spawnEnemyShot(baseX + 83, baseY + 75, 0, 0, 0, 5, 0, 1);
                            game.spawnEnemyShot(baseX + 83, baseY + 75, 0, 0, 5, 5, 0, 1);
                            break;
                        }
                        phase = 468;
                        break;

                    // Lone shot up and to the right (step 2, −2) from the left part; tick 490
                    // mirrors it from the right part with step −2, −2.
                    case 470:
                        if(leftHp > 0)
                        {
                            game.spawnEnemyShot(baseX + 10, baseY + 75, 0, 0, 2, -2, 1, 3);
                            break;
                        }
                        phase = 488;
                        break;

                    case 490:
                        if(rightHp > 0)
                        {
                            game.spawnEnemyShot(baseX + 83, baseY + 75, 0, 0, -2, -2, 1, 3);
                            break;
                        }
                        phase = 518;
                        break;

                    case 520:
                    case 540:
                    case 560:
                        if(rightHp > 0)
                        {
                            game.aimedShot(baseX + 83, baseY + 75, game.player.posX + 15, game.player.posY, 6);
                            break;
                        }
                        phase = 598;
                        break;

                    
                    // Ticks 600 to 662: the gun at (64, 59) sweeps in the same order as the gun at
                    // 284, four times.
                    case 600:
                    case 616:
                    case 632:
                    case 648:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[1][0], moveOffsets[1][1], 0, 1);
                        break;

                    case 602:
                    case 618:
                    case 634:
                    case 650:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[7][0], moveOffsets[7][1], 0, 1);
                        break;

                    case 604:
                    case 620:
                    case 636:
                    case 652:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[3][0], moveOffsets[3][1], 0, 1);
                        break;

                    case 606:
                    case 622:
                    case 638:
                    case 654:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[4][0], moveOffsets[4][1], 0, 1);
                        break;

                    case 608:
                    case 624:
                    case 640:
                    case 656:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[0][0], moveOffsets[0][1], 0, 1);
                        break;

                    case 610:
                    case 626:
                    case 642:
                    case 658:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[5][0], moveOffsets[5][1], 0, 1);
                        break;

                    case 612:
                    case 628:
                    case 644:
                    case 660:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[2][0], moveOffsets[2][1], 0, 1);
                        break;

                    case 614:
                    case 630:
                    case 646:
                    case 662:
                        game.spawnEnemyShot(baseX + 64, baseY + 59, 0, 0, moveOffsets[6][0], moveOffsets[6][1], 0, 1);
                        break;
                        
                    // Last attack slot. A dead left part sends phase back to 120 at once;
                    // otherwise moveBoss reaches 788 and wraps to 120.
                    case 700:
                    case 720:
                    case 740:
                        if(leftHp > 0)
                        {
                            game.spawnEnemyShot(baseX + 10, baseY + 75, 0, 0, -5, 5, 0, 1);
                            game.spawnEnemyShot(baseX + 10, baseY + 75, 0, 0, 0, 5, 0, 1);
                            game.spawnEnemyShot(baseX + 10, baseY + 75, 0, 0, 5, 5, 0, 1);
                            break;
                        }
                        phase = 120;
                        break;
                }
                break;
        }
    }
    
    /**
     * Draws the boss for game.stage by clipping and drawing strips from GameCanvas.bossImages. The
     * clip rectangle picks the part's place on screen, and drawing the strip shifted left by a
     * multiple of the part's width picks which frame shows in it. The hit-flag timers advance
     * here, so flash lengths are counted in frames drawn.
     */
    public void paint(Graphics graphics)
    {
        // Limits drawing to the boss rectangle; later branches narrow the clip and leave it as
        // their last setClip set it.
        graphics.setClip(baseX, baseY, width, height);
        switch(game.stage)
        {
            case 1: // Stage 1 boss draw
                // Full boss body first; the part overlays below replace sections of it.
                graphics.drawImage(GameCanvas.bossImages[3], baseX, baseY, Graphics.TOP | Graphics.LEFT);
                
                if(leftHit)
                {
                    
                    // Left flash: image 4 at offset 0 fills the left 39 px, then image 5 drawn at
                    // −48 fills the 24 px centre strip at + 27 from its column 48 onward.
                    graphics.setClip(baseX, baseY, 39, 47);
                    graphics.drawImage(GameCanvas.bossImages[4], baseX, baseY, Graphics.TOP | Graphics.LEFT);
                    
                    graphics.setClip(baseX + 27, baseY, 24, 47);
                    graphics.drawImage(GameCanvas.bossImages[5], baseX + 27 - 48, baseY, Graphics.TOP | Graphics.LEFT);    
                    
                    // At exactly 0 hp the explosions spawn once, because clearing leftHit in the
                    // same frame stops this block from running again; the destroyed frame is then
                    // drawn by the leftHp == 0 check below.
                    if(leftHp == 0)
                    {
                        game.spawnExplosion(baseX + 5, baseY, 2);
                        game.spawnExplosion(baseX + 7, baseY + 30, 2);
                        leftHit = false;
                        leftTimer = 0;
                    } 
                    else if(leftTimer++ == 2)
                    {
                        // Reached on the third flash frame: the post-increment compares 0, then 1,
                        // then 2.
                        leftHit = false;
                        leftTimer = 0;                            
                    }
                    
                } 
                
                
                if(rightHit)
                {
                    
                    graphics.setClip(baseX + 39, baseY, 39, 47);
                    // Right flash: with the clip starting at baseX + 39 and the image at baseX −
                    // 78, screen column baseX + 39 shows image 4's column 117.
                    graphics.drawImage(GameCanvas.bossImages[4], baseX - 78, baseY, Graphics.TOP | Graphics.LEFT);
                    
                    graphics.setClip(baseX + 27, baseY, 24, 47);
                    graphics.drawImage(GameCanvas.bossImages[5], baseX + 27 - 48, baseY, Graphics.TOP | Graphics.LEFT);    
                    
                    if(rightHp == 0)
                    {
                        game.spawnExplosion(baseX + 50, baseY, 2);
                        game.spawnExplosion(baseX + 52, baseY + 30, 2);
                        rightHit = false;
                        rightTimer = 0;
                    }
                    else if(rightTimer++ == 2)
                    {
                        rightHit = false;
                        rightTimer = 0;
                    }
                }
                
                if(centerHit)
                {
                    // Centre flash draws image 5 at offset 0, its first 24 columns.
                    graphics.setClip(baseX + 27, baseY, 24, 47);
                    graphics.drawImage(GameCanvas.bossImages[5], baseX + 27, baseY, Graphics.TOP | Graphics.LEFT);    
                    
                    if(centerHp == 0)
                    {
                        game.spawnExplosion(baseX + 30, baseY, 2);
                        game.spawnExplosion(baseX + 32, baseY + 30, 2);
                        centerHit = false;
                        centerTimer = 0;
                    } else if(centerTimer++ == 2)
                    {
                        centerHit = false;
                        centerTimer = 0;
                    }
                }
                
                
                
                
                // Destroyed left part: image 4 shifted by 39 shows its columns 39 to 77 in the
                // left area. The centre strip then shows image 5 from column 48, or, while the
                // centre flashes, its first frame lowered by 2 px.
                if(leftHp == 0)
                {
                    graphics.setClip(baseX, baseY, 39, 47);
                    graphics.drawImage(GameCanvas.bossImages[4], baseX - 39, baseY, Graphics.TOP | Graphics.LEFT);    
                    if(!centerHit)
                    {
                        graphics.setClip(baseX + 27, baseY, 24, 47);
                        graphics.drawImage(GameCanvas.bossImages[5], baseX + 27 - 48, baseY, Graphics.TOP | Graphics.LEFT);                   
                    } 
                    else    
                    {
                        graphics.setClip(baseX + 27, baseY, 24, 47);
                        graphics.drawImage(GameCanvas.bossImages[5], baseX + 27, baseY + 2, Graphics.TOP | Graphics.LEFT);                   
                    }    
                }
                // Destroyed right part: image 4 at baseX − 39 with the clip at baseX + 39 shows
                // its columns 78 to 116.
                if(rightHp == 0)
                {
                    graphics.setClip(baseX + 39, baseY, 39, 47);
                    graphics.drawImage(GameCanvas.bossImages[4], baseX - 39, baseY, Graphics.TOP | Graphics.LEFT);    
                    if(!centerHit)
                    {
                        graphics.setClip(baseX + 27, baseY, 24, 47);
                        graphics.drawImage(GameCanvas.bossImages[5], baseX + 27 - 48, baseY, Graphics.TOP | Graphics.LEFT);                   
                    } 
                    else    
                    {
                        graphics.setClip(baseX + 27, baseY, 24, 47);
                        graphics.drawImage(GameCanvas.bossImages[5], baseX + 27, baseY + 2, Graphics.TOP | Graphics.LEFT);                   
                    }    
                }
                
                // Destroyed centre: image 5 at offset −24 shows its columns 24 to 47; this runs
                // after the flank overlays, so it replaces their centre strip.
                if(centerHp == 0)
                {
                    graphics.setClip(baseX + 27, baseY, 24, 47);
                    graphics.drawImage(GameCanvas.bossImages[5], baseX + 27 - 24, baseY, Graphics.TOP | Graphics.LEFT);                               
                }
                
                // The overlay uses images 6 and 7 at (12, 25) and (52, 25) whatever the parts'
                // damage.
                if (blinkEnabled)
                {
                    if( blinkCounter == 3 || blinkCounter == 4)
                    {
                        blinkCounter = 0;
                        // Widens the clip to the full 128×128 area because the part draws above
                        // left it narrowed. Setting blinkCounter to 0 restarts the count, so the
                        // overlay returns when moveBoss brings it back to 3.
                        graphics.setClip(0, 0, 128, 128);
                        
                        graphics.drawImage(GameCanvas.bossImages[6], baseX + 12, baseY + 25, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(GameCanvas.bossImages[7], baseX + 52, baseY + 25, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;

            case 2: // Stage 2 boss draw
                // Full body image 8, then image 9 overlays each 58 × 66 half.
                graphics.drawImage(GameCanvas.bossImages[8], baseX, baseY, Graphics.TOP | Graphics.LEFT);
                if(leftHit)
                {
                    graphics.setClip(baseX, baseY, 58, 66);
                    // Flash frame: image 9 shifted by 116 shows its columns 116 to 173 in the left
                    // half; the right flash keeps that shift with the clip at + 58, showing
                    // columns 174 to 231.
                    graphics.drawImage(GameCanvas.bossImages[9], baseX - 116, baseY, Graphics.TOP | Graphics.LEFT);                               
                    
                    // Four explosions on a grid 30 px wide and 45 px tall around the left half,
                    // spawned once for the same reason as in stage 1.
                    if(leftHp == 0)
                    {
                        game.spawnExplosion(baseX - 10, baseY, 2);
                        game.spawnExplosion(baseX + 20, baseY, 2);
                        game.spawnExplosion(baseX - 10, baseY + 45, 2);
                        game.spawnExplosion(baseX + 20, baseY + 45, 2);
                        leftHit = false;
                        leftTimer = 0;
                    } 
                    else if(leftTimer++ == 2)
                    {
                        leftHit = false;
                        leftTimer = 0;                            
                    }
                }
                if(rightHit)
                {

                    graphics.setClip(baseX + 58, baseY, 58, 66);
                    graphics.drawImage(GameCanvas.bossImages[9], baseX - 116, baseY, Graphics.TOP | Graphics.LEFT);    
                    
                    if(rightHp == 0)
                    {
                        game.spawnExplosion(baseX + 58, baseY, 2);
                        game.spawnExplosion(baseX + 78, baseY, 2);
                        game.spawnExplosion(baseX + 58, baseY + 45, 2);
                        game.spawnExplosion(baseX + 78, baseY + 45, 2);
                        rightHit = false;
                        rightTimer = 0;
                    }
                    else if(rightTimer++ == 2)
                    {
                        rightHit = false;
                        rightTimer = 0;
                    }
                }
                // Destroyed halves: image 9 at offset 0 shows its columns 0 to 57 on the left and
                // 58 to 115 on the right.
                if(leftHp == 0)
                {
                    graphics.setClip(baseX, baseY, 58, 66);
                    graphics.drawImage(GameCanvas.bossImages[9], baseX, baseY, Graphics.TOP | Graphics.LEFT);                               
                }
                if(rightHp == 0)
                {
                    graphics.setClip(baseX + 58, baseY, 58, 66);
                    graphics.drawImage(GameCanvas.bossImages[9], baseX, baseY, Graphics.TOP | Graphics.LEFT);    
                }

                break;

            case 3: // Stage 3 boss draw
                // Each part is drawn every frame, using its flash frame while hit and its normal
                // frame otherwise, with a destroyed frame drawn over it afterwards. The left part
                // is image 0 in a 38 × 29 area lowered 4 px; a shift of 76 shows the flash columns
                // 76 to 113 and a shift of 38 the destroyed columns 38 to 75.
                if(leftHit)
                {
                    graphics.setClip(baseX, baseY + 4, 38, 29);
                    graphics.drawImage(GameCanvas.bossImages[0], baseX - 76, baseY + 4, Graphics.TOP | Graphics.LEFT);    
                    if(leftHp == 0)
                    {
                        System.out.println("left");
                        // explodePart(1) spreads three explosions down the left part; patterns 2
                        // and 3 do the same for the centre and right.
                        explodePart(1);
                        leftHit = false;
                        leftTimer = 0;
                    } 
                    else if(leftTimer++ == 2)
                    {
                        leftHit = false;
                        leftTimer = 0;                            
                    }
                    
                } 
                else
                {
                    graphics.setClip(baseX, baseY + 4, 38, 29);
                    graphics.drawImage(GameCanvas.bossImages[0], baseX, baseY + 4, Graphics.TOP | Graphics.LEFT);    
                }
                
                // Right part uses image 1 at + 68 with the same column layout as the left part.
                if(rightHit)
                {
                    graphics.setClip(baseX + 68, baseY + 4, 38, 29);
                    graphics.drawImage(GameCanvas.bossImages[1], baseX + 68 - 76, baseY + 4, Graphics.TOP | Graphics.LEFT);
                    
                    if(rightHp == 0)
                    {
                        System.out.println("right");
                        explodePart(3);
                        rightHit = false;
                        rightTimer = 0;
                    }
                    else if(rightTimer++ == 2)
                    {
                        rightHit = false;
                        rightTimer = 0;
                    }
                } else
                {
                    graphics.setClip(baseX + 68, baseY + 4, 38, 29);
                    graphics.drawImage(GameCanvas.bossImages[1], baseX + 68, baseY + 4, Graphics.TOP | Graphics.LEFT); 
                }
                
                // Centre part uses image 2 at + 38 in a 30 × 35 area with no 4 px drop; the flash
                // shows columns 60 to 89 and the destroyed frame columns 30 to 59.
                if(centerHit)
                {
                    graphics.setClip(baseX + 38, baseY, 30, 35);
                    graphics.drawImage(GameCanvas.bossImages[2], baseX + 38 - 60, baseY, Graphics.TOP | Graphics.LEFT);

                    if(centerHp == 0)
                    {
                        System.out.println("center");
                        explodePart(2);
                        centerHit = false;
                        centerTimer = 0;
                    } else if(centerTimer++ == 2)
                    {
                        centerHit = false;
                        centerTimer = 0;
                    }
                }
                else
                {
                    graphics.setClip(baseX + 38, baseY, 30, 35);
                    graphics.drawImage(GameCanvas.bossImages[2], baseX + 38, baseY, Graphics.TOP | Graphics.LEFT);
                }
                if(leftHp == 0)
                {
                    graphics.setClip(baseX, baseY + 4, 38, 29);
                    graphics.drawImage(GameCanvas.bossImages[0], baseX - 38, baseY + 4, Graphics.TOP | Graphics.LEFT);    
                }

                if(centerHp == 0)
                {
                    graphics.setClip(baseX + 38, baseY, 30, 35);
                    graphics.drawImage(GameCanvas.bossImages[2], baseX + 38 - 30, baseY, Graphics.TOP | Graphics.LEFT);
                }

                if(rightHp == 0)
                {
                    graphics.setClip(baseX + 68, baseY + 4, 38, 29);
                    graphics.drawImage(GameCanvas.bossImages[1], baseX + 68 - 38, baseY + 4, Graphics.TOP | Graphics.LEFT);
                }

                break;

            case 4: // Stage 4
                // Body image 10 in a 58 × 59 area at + 18; the upper halves (29 px each) and the
                // side parts (26 × 56 at y + 22) are drawn over it.
                graphics.setClip(baseX + 18, baseY, 58, 59);
                graphics.drawImage(GameCanvas.bossImages[10], baseX + 18, baseY, Graphics.TOP | Graphics.LEFT);    
                
                if(upperLeftHit)
                {
                    graphics.setClip(baseX + 18, baseY - 1, 29, 59);
                    // Upper flash, clipped from 1 px above: image 12 shifted by 58 shows columns
                    // 58 to 86 on the left half; the upper-right flash keeps the image position
                    // and moves the clip 29 px, showing columns 87 to 115.
                    graphics.drawImage(GameCanvas.bossImages[12], baseX + 18 - 58, baseY - 1, Graphics.TOP | Graphics.LEFT);    
                    
                    if(upperLeftHp == 0)
                    {
                        game.spawnExplosion(baseX + 15, baseY, 2);
                        game.spawnExplosion(baseX + 15, baseY + 30, 2);
                        upperLeftHit = false;
                        upperLeftTimer = 0;
                    }
                    else if(upperLeftTimer++ == 2)
                    {
                        upperLeftHit = false;
                        upperLeftTimer = 0;
                    }
                }
                
                if(upperRightHit)
                {
                    graphics.setClip(baseX + 18 + 29, baseY - 1, 29, 59);
                    graphics.drawImage(GameCanvas.bossImages[12], baseX + 18 - 58, baseY - 1, Graphics.TOP | Graphics.LEFT);    
                    
                    if(upperRightHp == 0)
                    {
                        game.spawnExplosion(baseX + 42, baseY, 2);
                        game.spawnExplosion(baseX + 42, baseY + 30, 2);
                        upperRightHit = false;
                        upperRightTimer = 0;   
                    }
                    else if(upperRightTimer++ == 2)
                    {
                        upperRightHit = false;
                        upperRightTimer = 0;
                    }
                }
                
                // Left side part: the flash shows image 11's columns 52 to 77. The normal frame is
                // drawn only while leftHp is positive, so a destroyed side part leaves the area
                // blank, unlike the upper halves.
                if(leftHit)
                {
                    graphics.setClip(baseX, baseY + 22, 26, 56);
                    graphics.drawImage(GameCanvas.bossImages[11], baseX - 52, baseY + 22, Graphics.TOP | Graphics.LEFT);
                    if(leftHp == 0)
                    {
                        game.spawnExplosion(baseX, baseY, 2);
                        game.spawnExplosion(baseX, baseY + 30, 2);
                        leftHit = false;
                        leftTimer = 0;
                    }
                    else if(leftTimer++ == 2)
                    {
                        leftHit = false;
                        leftTimer = 0;
                    }
                }
                else
                {
                    if(leftHp > 0)
                    {
                        graphics.setClip(baseX, baseY + 22, 26, 56);
                        graphics.drawImage(GameCanvas.bossImages[11], baseX, baseY + 22, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Upper halves test <= 0 for the destroyed frame: image 12 at offset 0 shows
                // columns 0 to 28 on the left and 29 to 57 on the right.
                if(upperLeftHp <= 0)
                {
                    graphics.setClip(baseX + 18, baseY, 29, 59);
                    graphics.drawImage(GameCanvas.bossImages[12], baseX + 18, baseY, Graphics.TOP | Graphics.LEFT);    
                }                
                if(upperRightHp <= 0)
                {
                    graphics.setClip(baseX + 18 + 29, baseY, 29, 59);
                    graphics.drawImage(GameCanvas.bossImages[12], baseX + 18, baseY, Graphics.TOP | Graphics.LEFT);    
                }
                // Right side part: the normal frame shows image 11's columns 26 to 51 and the
                // flash columns 78 to 103.
                if(!rightHit)
                {
                    if(rightHp > 0)
                    {
                        graphics.setClip(baseX + 70, baseY + 22, 26, 56);
                        graphics.drawImage(GameCanvas.bossImages[11], baseX + 70 - 26, baseY + 22, Graphics.TOP | Graphics.LEFT);
                    }
                }
                else
                {
                    
                    graphics.setClip(baseX + 70, baseY + 22, 26, 56);
                    graphics.drawImage(GameCanvas.bossImages[11], baseX + 70 - 78, baseY + 22, Graphics.TOP | Graphics.LEFT);
                    
                    if(rightHp == 0)
                    {
                        game.spawnExplosion(baseX + 70, baseY, 2);
                        game.spawnExplosion(baseX + 70, baseY + 30, 2);
                        rightHit = false;
                        rightTimer = 0;
                    }
                    else if(rightTimer++ == 2)
                    {
                        rightHit = false;
                        rightTimer = 0;
                    }
                }
                
                break;
        }
    }
    
    /**
     * Advances one tick for game.stage: bumps phase, with a stage-specific wrap, then either
     * slides the boss down during entry or swings it around targetX and targetY. An axis reverses
     * only after the distance passes its limit, and the flip and the step happen in the same call,
     * so the turning point is one pixel past the limit.
     */
    public void moveBoss()
    {
        switch(game.stage)
        {
            case 1: // Stage 1 boss update
                // paint may set blinkCounter to 0, which this increment brings back to 1.
                blinkCounter++;
                if(blinkCounter == 5)
                {
                    blinkCounter = 1;
                }
                phase++;
                // Wraps after 690, so the stage 1 attacks from 60 to 660 repeat, with ticks 0 to
                // 59 as a quiet lead-in.
                if(phase > 690)
                {
                    phase = 0;
                }
                
                if(!entered)
                {
                    // Pre-increment: starting from reset's baseY −47, the boss counts as entered
                    // at baseY 11, after 58 ticks.
                    if(++baseY > 10)
                    {
                        entered = true;
                    }
                } else
                {
                    // Example with targetY 14: moving down the flip happens at baseY 25 (distance
                    // 11), moving up at 3, so baseY sweeps 3 to 25. Stage 1 never moves along x.
                    if(Math.abs(baseY - targetY) > 10)
                    {
                        dirY *= -1;
                    }
                    baseY += dirY;
                }
                break;

            case 2: // Stage 2 boss update
                // No wrap for stage 2; only the dash in updateScene sets phase back, to 30.
                phase++;
                
                if(!entered)
                {
                    baseY += dirY;
                    if(baseY > 5)
                    {
                        entered = true;
                    }
                } else
                {
                    // Example: width 116 and targetX 64 give a distance of |baseX − 6|, so baseX
                    // runs from 0 to 12 at step 1, or by steps of 4 during the dash.
                    if(Math.abs(baseX + width / 2 - targetX) > 5)
                    {
                        dirX *= -1;
                    }
                    if(Math.abs(baseY - targetY) > 5)
                    {
                        dirY *= -1;
                    }
                    baseY += dirY;
                    baseX += dirX;
                }
                break;

            case 3: // Stage 3 boss update
                // Wraps after 500, so the stage 3 cycle from 20 to 490 repeats.
                phase++;
                if(phase > 500)
                {
                    phase = 0;
                }
                if(!entered)
                {
                    baseY += dirY;
                    if(baseY > 10)
                    {
                        entered = true;
                    }
                }
                else
                {
                    // Example: width 106 and targetX 64 give a distance of |baseX − 11|, so baseX
                    // sweeps 1 to 21.
                    if(Math.abs(baseX + width / 2 - targetX) > 9)
                    {
                        dirX *= -1;
                    }
                    if(Math.abs(baseY - targetY) > 9)
                    {
                        dirY *= -1;
                    }
                    
                    baseY += dirY;
                    baseX += dirX;
                }
                break;

            case 4: // Stage 4 boss update
                phase++;
                // Equality test: the values updateScene writes for stage 4 all lie below 788, so
                // counting always reaches it.
                if(phase == 788)
                {
                    phase = 120;
                }
                // Stage 4 counts as entered once baseY passes 2, 81 ticks after reset's −78, and
                // from then on moves only along x.
                if(!entered)
                {
                    baseY += dirY;
                    if(baseY > 2)
                    {
                        entered = true;
                    }
                    
                } else
                {
                    // Uses a fixed 40 in place of width / 2: with targetX 64 the distance is
                    // |baseX − 24|, so baseX sweeps 8 to 40.
                    if(Math.abs(baseX + 40 - targetX) > 15)
                    {
                        dirX *= -1;
                    }
                    baseX += dirX;
                }
                break;
        }
    }
    
    /**
     * Three explosions stepping 10 px right and 15 px down from the top of one stage 3 part; the
     * starting x offsets 0, 38 and 68 match paint's left, centre and right clip areas. Any other
     * pattern spawns nothing.
     */
    public void explodePart(int pattern)
    {
        switch(pattern)
        {
            case 1:
                game.spawnExplosion(baseX, baseY, 2);
                game.spawnExplosion(baseX + 10, baseY + 15, 2);
                game.spawnExplosion(baseX + 20, baseY + 30, 2);
                break;

            case 2:
                game.spawnExplosion(baseX + 38, baseY, 2);
                game.spawnExplosion(baseX + 48, baseY + 15, 2);
                game.spawnExplosion(baseX + 58, baseY + 30, 2);
                break;

            case 3:
                game.spawnExplosion(baseX + 68, baseY, 2);
                game.spawnExplosion(baseX + 78, baseY + 15, 2);
                game.spawnExplosion(baseX + 88, baseY + 30, 2);
                break;
        }
    }
    
    /**
     * Restores the shared flags, phase and the left, right and centre flash state, then sets
     * geometry, steering and hp for game.stage. Fields a stage does not use keep their values:
     * stage 1 leaves dirX and targetX as they were since its moveBoss never moves x, only stage 2
     * clears the dash state, only stage 4 clears the upper-part flash state, and stage 4 leaves
     * targetY alone because its moveBoss ignores y after entry.
     */
    public void reset()
    {
        entered = false;
        defeated = false;
        hidden = true;
        // Phase 0 restarts the timeline, so stage 4's one-time opening up to the 60 → 135 jump
        // plays again.
        phase = 0;
        leftHit = false;
        leftTimer = 0;
        rightHit = false;
        rightTimer = 0;
        centerHit = false;
        centerTimer = 0;
        
        switch(game.stage)
        {
            case 1:
                baseX = 25;
                // Starts exactly its height above the top edge (−47 for a 47 px body), so the
                // slide-in begins fully off-screen; stages 2 and 3 do the same with −66 and −35,
                // while stage 4 starts at −78 with height 58.
                baseY = -47;
                width = 78;
                height = 47;
                
                targetY = 14;
                dirY = 1;
                leftHp = 80;
                centerHp = 80;
                rightHp = 80;
                break;

            case 2:
                resetPending = false;
                // Clears any unfinished dash, so updateScene starts stage 2 in normal steering and
                // waits for phase to pass 810 again.
                dashActive = false;
                dashStartTick = 100000;
                baseX = 6;
                baseY = -66;
                width = 116;
                height = 66;
                targetX = 64;
                targetY = 38;
                dirX = 1;
                dirY = 1;
                leftHp = 80;
                rightHp = 80;
                centerHp = 0;
                break;

            case 3:
                baseX = 11;
                baseY = -35;
                width = 106;
                height = 35;
                targetX = 64;
                targetY = 28;
                dirX = 1;
                dirY = 1;
                leftHp = 80;
                centerHp = 80;
                rightHp = 80;
                break;

            case 4:
                upperRightTimer = 0;
                upperLeftTimer = 0;
                upperLeftHit = false;
                upperRightHit = false;
                leftHp = 80;
                rightHp = 80;
                upperLeftHp = 80;
                upperRightHp = 80;
                centerHp = 0;
                width = 95;
                height = 58;
                baseX = 16;
                baseY = -78;
                dirX = 1;
                dirY = 1;
                targetX = 64;
                break;
        }
    }
}
