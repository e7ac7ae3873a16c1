/*
 * Lays out and animates cards for a three-seat table. The constructor builds a hidden center pile
 * of seven face-down cards, a small counter card and a number label, and init fills the inherited
 * layout fields from screen-scaled sizes and the seat frames. dealCardAnimation handles one dealt
 * card: it refreshes the center pile through doMiddleCard and adds one to the receiving user's
 * card count. For an opponent it flies a card toward that seat and then removes it; for the local
 * seat it adds the card to the hand under lock_mycards and re-sorts. getXY and getRotateDegrees
 * give each seat's end point and angle, and the animations read OUTCARD and MYCARD sizes that init
 * assigns.
 */
package com.lanveria.bigtwopoker.manager.three;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.FadeOut;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.Rotate;
import com.lanveria.bigtwopoker.engine.action.Sequence;
import com.lanveria.bigtwopoker.engine.action.SizeTo;
import com.lanveria.bigtwopoker.engine.action.TurnAction;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreeCardManager extends CardManager {
    /**
     * Holds the center pile built by initView; doMiddleCard shows only as many of its cards as
     * remain to be dealt.
     */
    private List<Card> dealCards = new ArrayList<Card>(13);// 发牌所用到的底牌
    /**
     * A single face-down card beside leftNum, shown whenever the remaining count is above zero.
     */
    private Card smallCard;// 发牌所用到的底牌
    /**
     * The last remainCardNum given to doMiddleCard, returned by getRemainCardNum.
     */
    private int number = 0;// 剩余牌数

    private com.lanveria.bigtwopoker.ui.Number leftNum; // 剩余卡牌数量

    public ThreeCardManager(Stage stage) {
        super(stage);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        smallCard = new Card((byte) 2);
        smallCard.setIsBack(true);
        smallCard.setBounds(UserManager.CENTER - UserManager.SMALLCARD_WIDTH,
                ConfigUtil.getY(100), UserManager.SMALLCARD_WIDTH,
                UserManager.SMALLCARD_HEIGHT);
        smallCard.setVisible(false);
        addView(smallCard);
        leftNum = new com.lanveria.bigtwopoker.ui.Number(UserManager.CENTER + ConfigUtil.getX(5),
                ConfigUtil.getY(105), 0);
        leftNum.setVisible(false);
        addView(leftNum);

        // Each card's y steps down by 2 units per index (getY(30), getY(28) ... getY(18)), so the
        // seven rotated backs draw as a stacked pile; all start hidden until a deal shows them.
        for (int i = 0; i < 7; i++) {
            Card card = new Card((byte) 2);
            card.setIsBack(true);
            card.setDegrees(90);
            card.setBounds(UserManager.CENTER - ConfigUtil.getWidth(59) / 2,
                    ConfigUtil.getY(30 - (i * 2)), ConfigUtil.getWidth(59),
                    ConfigUtil.getHeight(81));
            dealCards.add(card);
            card.setVisible(false);
            addView(card);
        }
    }

    /**
     * 初始化牌的位置 坐标排位
     */
    @Override
    public void init() {
        //用于玩家牌的位置大小
        MYCARD_Y = ConfigUtil.screenHeight - ConfigUtil.getHeight(147);
        MYCARD_WIDTH = ConfigUtil.getWidth(100);
        MYCARD_HEIGHT = ConfigUtil.getHeight(140);
        //用于出牌的位置大小
        OUTCARD_WIDTH = ConfigUtil.getWidth(59);
        OUTCARD_HEIGHT = ConfigUtil.getHeight(81);
        //用于出牌的坐标 x 左上角 y 左上角
        OUTCARD_X = new int[3];
        OUTCARD_X[0] = UserManager.USER_FRAMES_SIZE_X[0];
        OUTCARD_X[1] = UserManager.USER_FRAMES_SIZE_X[1]
                + UserManager.USER_FRAMES_SIZE_WIDTH;
        OUTCARD_X[2] = ConfigUtil.getX(431) + UserManager.USER_FRAMES_SIZE_WIDTH
                / 2;
        OUTCARD_Y = new int[3];
        OUTCARD_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0]
                + UserManager.USER_FRAMES_SIZE_HEIGHT - ConfigUtil.getHeight(36);
        OUTCARD_Y[1] = OUTCARD_Y[0];
        OUTCARD_Y[2] = ConfigUtil.getY(364);
    }

    /**
     * 获取左上角的x坐标，使得出牌居中
     *
     * @param clientSeatId 座位id
     * @param length       牌的长度
     * @return 左上角的x坐标
     */
    @Override
    protected int getOutCardLeft(int clientSeatId, int length) {
        int left = 0;
        int totleWidth = 0;
        // Cards after the first overlap by half a width: with OUTCARD_WIDTH 60, three cards give
        // 60 + 30 * 2 = 120; a length of 0 or less leaves the width at 0.
        if (length == 1) {//右上角的个数为1的时候，不需要重叠
            totleWidth = OUTCARD_WIDTH;
        } else if (length > 1) {
            totleWidth = OUTCARD_WIDTH + OUTCARD_WIDTH / 2 * (length - 1);
        }
        // Seat 0 right-aligns the row to OUTCARD_X[0], seat 1 starts at OUTCARD_X[1], and seat 2
        // centers on OUTCARD_X[2]; any other seat gets 0.
        switch (clientSeatId) {
            case 0:
                left = OUTCARD_X[0] - totleWidth;
                break;
            case 1:
                left = OUTCARD_X[1];
                break;
            case 2:
                left = OUTCARD_X[2] - totleWidth / 2;
                break;
            default:
                break;
        }
        return left;
    }

    /**
     * 获取每张牌的牌间距
     *
     * @param size 牌的数目
     * @return 牌间距，如果牌太多，则强制重叠
     */
    @Override
    protected float getMyCardSpace(int size) {
        // The hand may span the screen width minus 190 scaled units. One full card is taken off
        // and the rest is shared among size - 1 gaps, capped at 60 units: for example maxLength
        // 1000, card width 100 and 10 cards give 900 / 9 = 100, which is cut to getWidth(60). A
        // hand of 0 or 1 card also gets 60 units.
        float maxLength = (float) (ConfigUtil.screenWidth - ConfigUtil
                .getWidth(190));
        float spacing = 0;
        if (size - 1 > 0) {
            spacing = (maxLength - (float) MYCARD_WIDTH) / (float) (size - 1);
        } else {
            spacing = ConfigUtil.getWidth(60);
        }
        if (spacing > ConfigUtil.getWidth(60)) {
            spacing = ConfigUtil.getWidth(60);
        } else if (spacing < ConfigUtil.getWidth(40)) {
        }
        return spacing;
    }

    /**
     * 获取我的牌的缩放比例
     *
     * @param size 牌的张数
     * @return 缩放比例
     */
    @Override
    protected float getMyCardScale(int size) {
        return super.getMyCardScale(size);
    }

    /**
     * 处理中间剩余的底牌
     */
    private void doMiddleCard(int remainCardNum) {
        // A count of 0 hides the label and the small card. Seven or more shows the whole pile;
        // fewer shows a prefix, so 3 shows indices 0 to 2 and hides 3 to 6.
        number = remainCardNum;
        if (remainCardNum == 0) {
            leftNum.setVisible(false);
            smallCard.setVisible(false);
        } else {
            leftNum.setVisible(true);
            smallCard.setVisible(true);
        }
        leftNum.setNumber(remainCardNum);
        if (remainCardNum >= 7) {
            for (Card card : dealCards) {
                card.setVisible(true);
            }
        } else {
            int size = dealCards.size();
            for (int i = 0; i < size; i++) {
                if (i < remainCardNum) {
                    dealCards.get(i).setVisible(true);
                } else {
                    dealCards.get(i).setVisible(false);
                }
            }
        }
    }

    public int getRemainCardNum() {
        return number;
    }

    /**
     * 发牌
     *
     * @param userID        玩家的userID
     * @param cardValue     发的那一张牌
     * @param remainCardNum 剩下的牌的数目
     */
    public void dealCardAnimation(int userID, byte cardValue, int remainCardNum) {
        // A negative remaining count skips everything, including the user's card count.
        if (remainCardNum >= 0) {
            doMiddleCard(remainCardNum);
            UserManager userManager = App.getRoomActivity().getUserManager();
            final User user = userManager.getUserByUserId(userID);
            if (user != null) {
                // Pre-increments the User's own cardCount, so every dealt card adds one before the
                // seat's count label is updated.
                int cardLeftNum = ++user.cardCount;
                userManager.setUserCardLeftNum(userID, cardLeftNum);//玩家手中牌的数目
                int clientID = user.clientSeatId;
                final Card animationCard = new Card(cardValue);
                animationCard.setDegrees(90);
                animationCard.setBounds(UserManager.CENTER - OUTCARD_WIDTH / 2,
                        ConfigUtil.getY(20), OUTCARD_WIDTH, OUTCARD_HEIGHT);
                animationCard.setIsBack(true);
                // Opponent card: it rotates while covering 70% of the way to getXY's point in 0.5
                // s. Then in 0.3 s it finishes the move and grows to 1.2 times the out-card size
                // while fading over 1.0 s. It is removed on completion, so it only marks the deal.
                if (clientID != userManager.getMyClientSeatId()) {
                    float[] position = getXY(clientID);
                    MoveTo moveTo = MoveTo.$((float) (animationCard.getX() + (position[0] - animationCard.getX()) * 0.7),
                            (float) (animationCard.getY() + (position[1] - animationCard.getY()) * 0.7), 0.5f);
                    Rotate rotate = Rotate.$(getRotateDegrees(clientID), 0.3f);
                    Action actions = Parallel.$(rotate, moveTo);
                    FadeOut fadeOut = FadeOut.$(1.0f);
                    MoveTo endMoveTo = MoveTo.$(position[0], position[1], 0.3f);
                    SizeTo sizeTo = SizeTo.$((float) (OUTCARD_WIDTH * 1.2), (float) (OUTCARD_HEIGHT * 1.2), 0.3f);
                    Action endActions = Parallel.$(fadeOut, endMoveTo, sizeTo);
                    Sequence sequence = Sequence.$(actions, endActions);
                    animationCard.action(sequence);
                    sequence.setCompletionListener(new OnActionCompleted() {// 动画完成后
                        @Override
                        public void completed(Action a) {
                            animationCard.remove();
                        }
                    });
                    addView(animationCard);
                } else {// 我的牌要显示手牌值
                    // A card value of -1 on the local seat skips the animation and does not add a
                    // card to the hand.
                    if (cardValue != -1) {
                        float[] position = getXY(clientID);
                        // Local card: it moves to seat 2's point, then grows to 1.2 times the
                        // hand-card size, rises to 10 units above the hand row and turns face up.
                        MoveTo moveto = MoveTo.$(position[0], position[1], 0.7f);
                        Rotate rotate = Rotate.$(getRotateDegrees(clientID), 0.3f);
                        Action actions = Parallel.$(rotate, moveto);
                        SizeTo sizeTo = SizeTo.$((float) (MYCARD_WIDTH * 1.2), (float) (MYCARD_HEIGHT * 1.2), 0.3f);
                        MoveTo moveTo2 = MoveTo.$(position[0],
                                (float) MYCARD_Y - (float) (MYCARD_HEIGHT * 1.2) - ConfigUtil.getY(10), 0.5f);
                        TurnAction turnAction = TurnAction.$(true, 0.2f);//显示牌
                        Action endActions = Parallel.$(sizeTo, moveTo2, turnAction);
                        Sequence sequence = Sequence.$(actions, endActions);
                        animationCard.action(sequence);
                        sequence.setCompletionListener(new OnActionCompleted() {// 动画完成后
                            @Override
                            public void completed(Action a) {
                                // Clears the back flag once the turn finishes, then resets any
                                // selection. The hand is disabled while the user is AI-controlled,
                                // and the layout is re-sorted over 0.5 s.
                                animationCard.setIsBack(false);
                                unSelectMyCards();
                                if (user.isAI()) {// 托管时禁用手牌
                                    disableMyCards();
                                }
                                sortCardLayout(0.5f);
                            }
                        });
                        // The card enters mycards when the animation starts, not when it ends, so
                        // the sort request and the tip-button check already see it.
                        addMyCard(animationCard);
                        addView(animationCard);
                    }
                }
            }
        }
    }

    /**
     * 添加我的牌
     */
    private void addMyCard(Card addCard) {
        // lock_mycards guards mycards and mycardsBytes together. Layer indices are renumbered from
        // 101 in list order, so later cards draw on top, and notifyAll wakes any thread waiting on
        // the lock.
        synchronized (lock_mycards) {
            mycards.add(addCard);
            mycardsBytes.add(addCard.cardvalue);
            int layer = 0;//修改牌的渲染顺序
            for (Card card : mycards) {
                layer++;
                card.setLayerIndex(layer + 100);
            }
            lock_mycards.notifyAll();
        }
        // The sort request and the tip-button check run after the lock is released.
        requestSort();// 请求排序
        App.getRoomActivity().getTipsManager().ensureTipButtons();// 这张牌加过来之后，检查提示按钮的有效性
    }

    /**
     * 获取发牌的牌最终所处的显示的位置
     */
    public float[] getXY(int clientID) {
        // Seats 0 and 1 place a card scaled by 1.2 flush with their frame's right and bottom
        // edges. Seat 2 lines up with the right end of the hand, 10 units above the hand row. Any
        // other id returns (0, 0).
        float[] position = new float[2];
        switch (clientID) {
            case 0:
                position[0] = (float) UserManager.USER_FRAMES_SIZE_X[0]
                        + (float) (UserManager.USER_FRAMES_SIZE_WIDTH - OUTCARD_WIDTH * 1.2);
                position[1] = (float) UserManager.USER_FRAMES_SIZE_Y[0]
                        - (float) (OUTCARD_HEIGHT * 1.2 - UserManager.USER_FRAMES_SIZE_HEIGHT);
                break;
            case 1:
                position[0] = (float) (UserManager.USER_FRAMES_SIZE_X[1]
                        + UserManager.USER_FRAMES_SIZE_WIDTH - OUTCARD_WIDTH * 1.2);
                position[1] = (float) (UserManager.USER_FRAMES_SIZE_Y[1]
                        - (float) (OUTCARD_HEIGHT * 1.2 - UserManager.USER_FRAMES_SIZE_HEIGHT));
                break;
            case 2:
                position[0] = getCardsRight() - OUTCARD_WIDTH;
                position[1] = MYCARD_Y - OUTCARD_HEIGHT - ConfigUtil.getY(10);
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * 获取放牌的夹角
     *
     * @param clientID 座位号
     * @return 放牌的夹角
     */
    public float getRotateDegrees(int clientID) {
        // Seats 0, 1 and 2 and the default case all return 0.0.
        float degrees = 0.0f;
        switch (clientID) {
            case 0:
                degrees = 0.0f;
                break;
            case 1:
                degrees = 0.0f;
                break;
            case 2:
                degrees = 0.0f;
                break;
            default:
                break;
        }
        return degrees;
    }
}
