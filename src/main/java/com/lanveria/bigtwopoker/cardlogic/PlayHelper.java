/*
 * Finds candidate plays in a card hand. analysisCards sorts a copy of the hand and fills the
 * instance lists: pairs, triples and fours, one card per value for straights and kickers, and the
 * full sorted hand for grouping by suit. parseCardList splits out values that occur exactly one to
 * four times. The analyseCardData_ methods combine those lists into five-card candidates that
 * GameLogic checks confirm. getOverCards picks a rule set by game type and checks most candidates
 * against the previous play with GameLogic.compare, and the replace methods write given cards into
 * a chosen candidate. The search methods rewrite the shared lists on every call, so one instance
 * answers one query at a time.
 */
package com.lanveria.bigtwopoker.cardlogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlayHelper
{
	// 第一次打牌的类型
	private CardType firstType;
	
	// 所有解析结果
	private List<List<Byte>> outData = new ArrayList<List<Byte>>();
	// 临时存数顺子牌数组
	private List<Byte> tempSCardData = new ArrayList<Byte>();
	// 临时存储同花顺牌数据
	private List<Byte> tempSCardDatas = new ArrayList<Byte>();
	// 临时存储对子牌数组
	private List<Byte> tempDCardData = new ArrayList<Byte>();
	// 临时存储三条牌数组
	private List<Byte> tempTCardData = new ArrayList<Byte>();
	// 临时存储铁支牌数组
	private List<Byte> tempFCardData = new ArrayList<Byte>();
	// 临时存储单张牌数组
	private List<Byte> tempOneOnlyData = new ArrayList<Byte>();
	// 临时存储纯对牌数组
	private List<Byte> tempDoubleOnlyData = new ArrayList<Byte>();
	// 临时存储纯3牌数组
	private List<Byte> tempThreeOnlyData = new ArrayList<Byte>();
	// 临时存储4带牌数组
	private List<Byte> tempFourOnlyData = new ArrayList<Byte>();
	
	/**
	 * 解析手牌
	 * 
	 * @param cardDataList
	 */
	private void parseCardList(List<Byte> cardDataList)
	{
		// Caller must pass a non-empty list in which cards of equal logic value are adjacent.
		// These four lists are cleared only here, not in analysisCards.
		tempOneOnlyData.clear();
		tempDoubleOnlyData.clear();
		tempThreeOnlyData.clear();
		tempFourOnlyData.clear();
		// sameCount is the length of the current run of equal logic value, and logicValue is that
		// run's value.
		int sameCount = 1;
		int logicValue = GameLogic.getCardLogicValue(cardDataList.get(0));
		// singleCunt always equals tempOneOnlyData's size, so the indexed add calls below append
		// to the end.
		int singleCunt = 0;

		if (cardDataList.size() == 1)
		{
			singleCunt = 1;
			tempOneOnlyData.add(cardDataList.get(0));
		}

		if (cardDataList.size() > 1)
		{
			for (int i = 1; i < cardDataList.size(); i++)// 排序后的牌(大到小)
			{
				int tempValue = GameLogic.getCardLogicValue(cardDataList.get(i));
				if (tempValue == logicValue)
				{
					sameCount++;
				}
				
				// 相同牌个数大于1放入指定中
				if (tempValue != logicValue || i == cardDataList.size() - 1)
				{
					// Start of the closed run. For logic values 14,14,13: at i=2 the value
					// changes, so index = 2-2+0 = 0 and cards 0..1 form the pair. For 12,12,12
					// ending at i=5: index = 5-3+1 = 3, covering cards 3..5.
					int index = i - sameCount + ((tempValue == logicValue) ? 1 : 0);
					switch (sameCount)
					{
					case 2:
					{
						tempDoubleOnlyData.addAll(cardDataList.subList(index, index + 2));// 第n-1张到第n张牌

					}
						break;
					case 3:
					{
						tempThreeOnlyData.addAll(cardDataList.subList(index, index + 3));
					}
						break;
					case 4:
					{
						tempFourOnlyData.addAll(cardDataList.subList(index, index + 4));
					}
						break;
					default:
						break;
					}
				}
			
				// A run of one is never filed by the switch, because case 1 falls to default, so
				// single cards are collected here instead.
				if (tempValue != logicValue)
				{// 拆出单张放入数组
					
					if (sameCount == 1)
					{
						tempOneOnlyData.add(singleCunt, cardDataList.get(i - 1));
						singleCunt++;
					}

					// A last card that differs from the card before it is a run of one that no
					// later step will close, so it is stored now.
					if (i == cardDataList.size() - 1)
					{
						tempOneOnlyData.add(singleCunt, cardDataList.get(i));
						singleCunt++;
					}

					// Starts a new run at the current card.
					sameCount = 1;
					logicValue = tempValue;
				}
			}
		}
	}
	
	/**
	 * 分析牌据
	 * 
	 * @param handCardData
	 */
	private void analysisCards(List<Byte> handCardData)
	{
		// 统计单，对，3，4带
		tempSCardData.clear();
		// Every derived list is cleared first, so the results describe only this hand.
		tempSCardDatas.clear();
		tempDCardData.clear();
		tempTCardData.clear();
		tempFCardData.clear();
		
		// Sorts a copy, so the caller's list keeps its order.
		List<Byte> localHandCards = new ArrayList<Byte>(handCardData);
		
		int count = localHandCards.size();
		// An empty hand returns before parseCardList runs, so the four Only lists keep the
		// contents of the previous call.
		if (count == 0)
		{
			return;
		}

		// Every later scan depends on cards of the same value sitting next to each other after
		// this sort.
		Collections.sort(localHandCards, CardSortHelper.getSortLogicValueComparator());
		parseCardList(localHandCards);// 拆出非顺子牌数
		
		// 放入同花顺记录数组（对大->大2）
		tempSCardDatas.addAll(localHandCards);
		
		// 统计顺子(2连以上)，包括大2
		byte tempCard = 0;// 标记数组
		// tempCard starts at 0 as a 'no card yet' marker. Each new card value adds one card, and a
		// repeated value may swap out the card already kept, so exactly one card per value
		// remains.
		for (int i = 0; i < count; i++)// 统计重复大小的顺子，最大4位（数据同序）
		{
			byte getCard = localHandCards.get(i);
			if (GameLogic.getCardValue(getCard) != GameLogic.getCardValue(tempCard))
			{
				tempSCardData.add(getCard);
				tempCard = getCard;
			}
			else if (tempCard != 0)// 等效选择大花色的牌
			{
				// 判断花色
				if (GameLogic.getCardColor(getCard) < GameLogic.getCardColor(tempCard))
				{
					tempSCardData.remove(tempSCardData.size() - 1);
					tempSCardData.add(getCard);
					tempCard = getCard;
				}
			}
			else
			{
				// This is reached only when the first card's value equals the marker's value.
				// Triples, fours and pairs are then left empty.
				return;
			}
		}
		
		// 统计三条
		tempCard = 0;
		byte getCard1, getCard2, getCard3;
		// Slides a window of three cards. A value already recorded is skipped, so four equal cards
		// give one triple, made of the first three.
		for (int i = 0; i < count - 2; i++)
		{
			
			getCard1 = localHandCards.get(i);
			getCard2 = localHandCards.get(i + 1);
			getCard3 = localHandCards.get(i + 2);
			
			if (GameLogic.getCardValue(getCard1) == GameLogic.getCardValue(tempCard))
			{
				continue;
			}

			if ((GameLogic.getCardValue(getCard1) == GameLogic.getCardValue(getCard2))
					&& (GameLogic.getCardValue(getCard2) == GameLogic.getCardValue(getCard3)))
			{
				if (tempFCardData.contains(getCard1))
				{
					tempTCardData.add(0, getCard3);
					tempTCardData.add(0, getCard2);
					tempTCardData.add(0, getCard1);
				}
				else
				{
					tempTCardData.add(getCard1);
					tempTCardData.add(getCard2);
					tempTCardData.add(getCard3);
				}
				tempCard = getCard1;
			}
		}
		// 统计4带
		tempCard = 0;
		
		List<Byte> cardData = localHandCards;
		byte card0, card1, card2, card3;
		// Windows of four cards. Skipping the last recorded value keeps each four from being
		// counted twice.
		for (int i = 0; i < count - 3; i++)
		{
			card0 = cardData.get(i);
			card1 = cardData.get(i + 1);
			card2 = cardData.get(i + 2);
			card3 = cardData.get(i + 3);
			
			if (GameLogic.getCardValue(tempCard) == GameLogic.getCardValue(card0))
			{
				continue;
			}

			if ((GameLogic.getCardValue(card0) == GameLogic.getCardValue(card1))
					&& (GameLogic.getCardValue(card1) == GameLogic.getCardValue(card2))
					&& (GameLogic.getCardValue(card2) == GameLogic.getCardValue(card3)))
			{
				tempFCardData.add(card0);
				tempFCardData.add(card1);
				tempFCardData.add(card2);
				tempFCardData.add(card3);
				tempCard = card0;
			}
		}
		// 统计对子
		tempCard = 0;
		// Windows of two cards, skipping the last recorded value. A triple or a four therefore
		// adds only one pair, its first two cards.
		for (int i = 0; i < count - 1; i++)
		{
			card0 = cardData.get(i);
			card1 = cardData.get(i + 1);
			
			if (GameLogic.getCardValue(tempCard) == GameLogic.getCardValue(card0))
			{
				continue;
			}

			if (GameLogic.getCardValue(card0) == GameLogic.getCardValue(card1))
			{
				// A pair whose value also forms a triple or a four is moved to the front, because
				// those lists are already built. Inserting card1 and then card0 at index 0 keeps
				// the order card0, card1.
				if (tempTCardData.contains(card0) || tempFCardData.contains(card0))// 对子在三条之后
				{
					tempDCardData.add(0, card1);
					tempDCardData.add(0, card0);
				}
				else
				{
					tempDCardData.add(card0);
					tempDCardData.add(card1);
				}
				tempCard = card0;
			}
		}
	}
	
	/**
	 * 替换顺子手牌
	 * 
	 * @param shunziArray
	 * @param cardCodeArray
	 * @return
	 */
	public List<Byte> replaceShunziHandCardWithShunziArray(List<Byte> shunziArray, List<Byte> cardCodeArray)
	{
		// Needs at least two entries in cardCodeArray. Only the first two are used.
		byte cardCodeNum1 = cardCodeArray.get(0);
		byte cardCodeNum2 = cardCodeArray.get(1);
		
		// Changes shunziArray in place. Each card with the same value as a given code is replaced
		// by that code, and if both codes share a value the second one wins.
		for (int i = 0; i < shunziArray.size(); i++)
		{
			if (GameLogic.getCardValue(shunziArray.get(i)) == GameLogic.getCardValue(cardCodeNum1))
			{
				shunziArray.set(i, cardCodeNum1);
			}

			if (GameLogic.getCardValue(shunziArray.get(i)) == GameLogic.getCardValue(cardCodeNum2))
			{
				shunziArray.set(i, cardCodeNum2);
			}
		}
		return shunziArray;
	}
	
	/**
	 * 获取炸弹手牌
	 * 
	 * @param tiezhiArray
	 * @param cardCodeArray
	 * @return
	 */
	public List<Byte> replaceTiezhiHandCardWithTiezhiArray(List<Byte> tiezhiArray, List<Byte> cardCodeArray)
	{
		// Expects a five-card list with the four equal cards first and the kicker at index 4. The
		// array is changed in place and returned.
		byte cardCodeNum1 = cardCodeArray.get(0);
		byte cardCodeNum2 = cardCodeArray.get(1);
		
		// 以第1张作为对比
		if (GameLogic.getCardValue(tiezhiArray.get(0)) == GameLogic.getCardValue(cardCodeNum1))
		{
			tiezhiArray.set(4, cardCodeNum2);
		}
		else
		{
			tiezhiArray.set(4, cardCodeNum1);
		}
		return tiezhiArray;
	}
	
	/**
	 * 替换葫芦手牌
	 * 
	 * @param fulaoArray
	 * @param cardCodeArray
	 * @return
	 */
	public List<Byte> replaceFulaoHandCardWithTiezhiArray(List<Byte> fulaoArray, List<Byte> cardCodeArray)
	{
		// Works on a five-card full house with the triple at indexes 0..2. Only index 3 or 4 can
		// be overwritten, in place.
		byte cardCodeNum1 = cardCodeArray.get(0);
		byte cardCodeNum2 = cardCodeArray.get(1);

		// If code 1 shares the triple's value, code 2 goes to the pair. It stays where it is if it
		// already sits at index 3, and otherwise replaces index 4. The else branch does the same
		// with the codes swapped.
		if (GameLogic.getCardValue(fulaoArray.get(0)) == GameLogic.getCardValue(cardCodeNum1))
		{
			if (fulaoArray.get(3) == cardCodeNum2)
			{
				fulaoArray.set(3, cardCodeNum2);
			}
			else
			{
				fulaoArray.set(4, cardCodeNum2);
			}
		}
		else
		{
			if (fulaoArray.get(3) == cardCodeNum1)
			{
				fulaoArray.set(3, cardCodeNum1);
			}
			else
			{
				fulaoArray.set(4, cardCodeNum1);
			}
		}
		return fulaoArray;
	}

	/**
	 * 替换同花手牌
	 * 
	 * @param tonghuaArray
	 * @param cardCodeArray
	 * @return
	 */
	public List<Byte> replaceTonghuaHandCardWithTiezhiArray(List<Byte> tonghuaArray, List<Byte> cardCodeArray)
	{
		// Needs at least five entries. The comparisons below unbox the list's Byte values, so they
		// compare numbers.
		byte cardCodeNum1 = cardCodeArray.get(0);
		byte cardCodeNum2 = cardCodeArray.get(1);
		int i;
		// 判断替换
		if (!tonghuaArray.contains(cardCodeNum1))
		{
			for (i = 0; i < 5; i++)// 非好牌
			{
				if (tonghuaArray.get(i) != cardCodeNum1 && tonghuaArray.get(i) != cardCodeNum2)
				{
					tonghuaArray.set(i, cardCodeNum1);
					break;
				}
			}
		}

		if (!tonghuaArray.contains(cardCodeNum2))
		{
			for (i = 0; i < 5; i++)// 非好牌
			{
				if (tonghuaArray.get(i) != cardCodeNum1 && tonghuaArray.get(i) != cardCodeNum2)
				{
					tonghuaArray.set(i, cardCodeNum2);
					break;
				}
			}
		}
		return tonghuaArray;
	}
	
	/**
	 * 找牌
	 * 
	 * @param turnCardData
	 *            上一轮出牌数据
	 * @param handCardData 手牌
	 * @param gameType
	 *            游戏类型
	 * @return
	 */
    public List<List<Byte>> getOverCards(List<Byte> turnCardData, List<Byte> handCardData, int gameType) 
    {
        List<List<Byte>> result = null;
        // A new list on each call, so candidates from earlier calls are not carried over.
        outData = new ArrayList<List<Byte>>();
        // Game type 1 uses the HK rules and 2 the TW rules. Any other value returns null.
        switch (gameType) 
        {
       
			case 1:
				result = this.getOverCardsHK(turnCardData, handCardData);
				break;
	
			case 2:
				result = this.getOverCardsTW(turnCardData, handCardData);
				break;
	
			default:
				break;
		}
        return result;
    }
    
    /**
	 * 寻找TW玩法适合的牌
	 * 
	 * @param turnCardData
	 *            ：上一轮出牌数据
	 * @param handCardData
	 *            ：手牌数据
	 * @return
	 */
    private List<List<Byte>> getOverCardsTW(List<Byte> turnCardData, List<Byte> handCardData) 
    {
        // A previous play that GameLogic rates ERROR yields null and leaves the hand unanalysed.
        firstType = GameLogic.getCardType(turnCardData);
        if (firstType == CardType.ERROR) 
        {
			return null;
		}
		
		// 解析牌据
		analysisCards(handCardData);
		
		// 顺子数据解析
		List<List<Byte>> shunziArray = null;// 顺子牌型
		List<List<Byte>> tiezhiArray = null;// 炸弹
		List<List<Byte>> tonghuashunArray = null;// 同花顺

		// 获取所有的炸弹、同花顺
		tiezhiArray = this.analyseCardData_TieZhi(tempFCardData, tempSCardData);
		// Computed before the switch because every TW branch can offer these stronger
		// combinations.
		tonghuashunArray = this.analyseCardData_TongHuaShun(tempSCardDatas);
		
		switch (firstType) {
		case SINGLE: {// 单牌
			
			// 第n张到第n+1张牌
			int oneCardCount = tempOneOnlyData.size();
			// Walks each Only list from its last entry to its first. One-card subList views allow
			// single cards to be taken from pairs, triples and fours too.
			for (int i = oneCardCount; i > 0; i--) {
				if (GameLogic.compare(tempOneOnlyData.subList(i - 1, i), turnCardData)) {
					outData.add(tempOneOnlyData.subList(i - 1, i));
				}
			}
			
			// 第n张到第n+1张牌
			int doubleCardsDCount = tempDoubleOnlyData.size();
			for (int i = doubleCardsDCount - 1; i >= 0; i--) {
				if (GameLogic.compare(tempDoubleOnlyData.subList(i, i + 1), turnCardData)) {
					outData.add(tempDoubleOnlyData.subList(i, i + 1));
				}
			}
			
			// 第n张到第n+1张牌
			int threeCardsCount = tempThreeOnlyData.size();
			for (int i = threeCardsCount - 1; i >= 0; i--) {
				List<Byte> temArray = tempThreeOnlyData.subList(i, i + 1);
				if (GameLogic.compare(temArray, turnCardData)) {
					outData.add(temArray);
				}
			}
			
			// 第n张到第n+1张牌
			int fourCardsCount = tempFourOnlyData.size();
			for (int i = fourCardsCount - 1; i >= 0; i--) {
				List<Byte> temArray = tempFourOnlyData.subList(i, i + 1);
				if (GameLogic.compare(temArray, turnCardData)) {
					outData.add(temArray);
				}
			}
			
			// In the single-card branch, fours with a kicker and straight flushes are added
			// without being compared to the previous play.
			if (tiezhiArray.size() > 0) {
				for (int i = 0; i < tiezhiArray.size(); i++) {
					outData.add(tiezhiArray.get(i));
				}
			}

			if (tonghuashunArray.size() > 0) {
				for (int i = 0; i < tonghuashunArray.size(); i++) {
					outData.add(tonghuashunArray.get(i));
				}
			}

			if (GameLogic.isDragon(handCardData)) {
				outData.add(handCardData);
			}

			// The single and pair branches return null when nothing was found, while the five-card
			// branch returns the list even when it is empty.
			if (outData.size() > 0) {
				return outData;
			}
			
			return null;
		}
		case DOUBLE: {// 对子
			List<Byte> dcArray = null;

			int dcCount = tempDCardData.size();
			// Pairs are stored two entries each, so for 6 entries i takes 6, 4, 2 and reads pairs
			// starting at 4, 2 and 0.
			for (int i = dcCount; i >= 2; i -= 2) {
				
				dcArray = ArrayHelper.subarrayWithRange(tempDCardData,
						i - 2, 2);
				if (GameLogic.compare(dcArray, turnCardData)) {
					outData.add(dcArray);
				}
			}
			
            if(tiezhiArray != null && tiezhiArray.size() > 0){
            	
            	for(int i = 0; i < tiezhiArray.size(); i++){
            		outData.add(tiezhiArray.get(i));
            	}
            }
            
            if(tonghuashunArray.size() > 0){
            	for(int i = 0; i < tonghuashunArray.size(); i++){
            		outData.add(tonghuashunArray.get(i));
            	}
            }
            
            if(GameLogic.isDragon(handCardData)){
            	outData.add(handCardData);
            }
            
            if(outData.size() > 0){
            	return outData;
            }
            return null;
		}
		case THREE_TIAO:
		case SHUN_ZI:
		case HU_LU:
		case TIE_ZHI:
		case TONG_HUA_SHUN:{
			
			// For straight, full house and four-plus-kicker plays, each type at least as strong is
			// also tried. GameLogic.compare decides which of them beat the previous play.
			if (firstType == CardType.SHUN_ZI) {
				shunziArray = this.analyseCardData_ShunZhi(tempSCardData);
				if (shunziArray.size() > 0) {
					for (int i = 0; i < shunziArray.size(); i++) {
						if (GameLogic.compare(shunziArray.get(i), turnCardData)) {
							outData.add(shunziArray.get(i));
						}
					}
				}
			}

			if (firstType == CardType.HU_LU) {
				List<List<Byte>> fulaoArray = this.analyseCardData_HuLu(tempTCardData, tempDCardData);
				if (fulaoArray.size() > 0) {
					for (int i = 0; i < fulaoArray.size(); i++) {
						List<Byte> fulaoTempArray = fulaoArray.get(i);
						if (GameLogic.compare(fulaoTempArray,
								turnCardData)) {
							outData.add(fulaoTempArray);
						}
					}
				}
			}

			if (firstType == CardType.TIE_ZHI || firstType == CardType.SHUN_ZI
					|| firstType == CardType.HU_LU) {
				if (tiezhiArray.size() > 0) {
					for (int i = 0; i < tiezhiArray.size(); i++) {
						List<Byte> tempArray = tiezhiArray.get(i);
						if (GameLogic.compare(tempArray, turnCardData)) {
							outData.add(tempArray);
						}
					}
				}
			}

			if (firstType == CardType.TONG_HUA_SHUN
					|| firstType == CardType.TIE_ZHI
					|| firstType == CardType.SHUN_ZI
					|| firstType == CardType.HU_LU) {
				if (tonghuashunArray.size() > 0) {
					for (int i = 0; i < tonghuashunArray.size(); i++) {
						List<Byte> tempArray = tonghuashunArray.get(i);
						if (GameLogic.compare(tempArray, turnCardData)) {
							outData.add(tempArray);
						}
					}
				}
			}
			// A hand that GameLogic.isDragon accepts is offered as a whole, with no comparison.
			if(GameLogic.isDragon(handCardData)){
				outData.add(handCardData);
			}
			break;
		}
		default:
			break;
		}
		return outData;
	}
		
	/**
	 * 寻找HK玩法适合的牌
	 * 
	 * @param turnCardData
	 *            ：上一轮出牌数据
	 * @param handCardData
	 *            ：手牌数据
	 * @return
	 */
    private List<List<Byte>> getOverCardsHK(List<Byte> turnCardData, List<Byte> handCardData) 
    { 
        // Same entry checks as the TW search. Here the five-card generators run only inside the
        // branch that needs them.
        firstType = GameLogic.getCardType(turnCardData);
        if (firstType == CardType.ERROR) 
        {
			return null;
		}
		
		// 解析牌据
		analysisCards(handCardData);
 
		// 顺子数据解析
		List<List<Byte>> shunziArray = null;// 顺子牌型
		List<List<Byte>> tonghuaArray = null;// 同花
		List<List<Byte>> tiezhiArray = null;// 铁支
		List<List<Byte>> huluArray = null;// 葫芦
		List<List<Byte>> tonghuashunArray = null;// 同花顺
		
		switch (firstType) {
		case SINGLE: {// 单牌
			
			// 第n张到第n+1张牌
			int oneCardCount = tempOneOnlyData.size();
			// Same walk from the last entry to the first as the TW single search, but bombs,
			// straight flushes and dragons are not added.
			for (int i = oneCardCount; i > 0; i--) {
				if (GameLogic.compare(tempOneOnlyData.subList(i - 1, i), turnCardData)) {
					outData.add(tempOneOnlyData.subList(i - 1, i));
				}
			}
			
			// 第n张到第n+1张牌
			int doubleCardsDCount = tempDoubleOnlyData.size();
			for (int i = doubleCardsDCount - 1; i >= 0; i--) {
				if (GameLogic.compare(tempDoubleOnlyData.subList(i, i + 1), turnCardData)) {
					outData.add(tempDoubleOnlyData.subList(i, i + 1));
				}
			}
			
			// 第n张到第n+1张牌
			int threeCardsCount = tempThreeOnlyData.size();
			for (int i = threeCardsCount - 1; i >= 0; i--) {
				List<Byte> temArray = tempThreeOnlyData.subList(i, i + 1);
				if (GameLogic.compare(temArray, turnCardData)) {
					outData.add(temArray);
				}
			}
			
			// 第n张到第n+1张牌
			int fourCardsCount = tempFourOnlyData.size();
			for (int i = fourCardsCount - 1; i >= 0; i--) {
				List<Byte> temArray = tempFourOnlyData.subList(i, i + 1);
				if (GameLogic.compare(temArray, turnCardData)) {
					outData.add(temArray);
				}
			}
			
			if (outData.size() > 0) {
				return outData;
			}
			return null;
		}
		case DOUBLE: {// 对子

			List<Byte> dcArray = null;
			int dcCount = tempDCardData.size();
			for (int i = dcCount; i >= 2; i -= 2) {

				dcArray = ArrayHelper.subarrayWithRange(tempDCardData, i - 2, 2);
				if (GameLogic.compare(dcArray, turnCardData)) {
					outData.add(dcArray);
				}
			}
		}
		case THREE_TIAO: {// 三条
			List<Byte> ttArray = null;

			int dcCount = tempTCardData.size();
			// Triples are stored three entries each, so for 6 entries the windows start at 3 and
			// then 0.
			for (int i = dcCount; i >= 3; i -= 3) {
				if (i >= turnCardData.size()) {

					ttArray = ArrayHelper.subarrayWithRange(tempTCardData, i - 3,3);
					if (GameLogic.compare(ttArray, turnCardData)) {
						outData.add(ttArray);
					}
				}
			}
		}
		case SHUN_ZI:
		case HU_LU:
		case TIE_ZHI:
		case TONG_HUA_SHUN:
		case TONG_HUA: {

			// The previous play's type picks the generators: a straight turn tries straights,
			// flushes, full houses, fours and straight flushes. A flush turn tries the same set
			// minus straights, and a straight flush turn tries only straight flushes.
			if (firstType == CardType.SHUN_ZI) {
				shunziArray = this.analyseCardData_ShunZhi(tempSCardData);
				if (shunziArray.size() > 0) {
					for (int i = 0; i < shunziArray.size(); i++) {
						if (GameLogic.compare(shunziArray.get(i), turnCardData)) {
							outData.add(shunziArray.get(i));
						}
					}
				}
			}
			if (firstType == CardType.TONG_HUA || firstType == CardType.SHUN_ZI) {
				tonghuaArray = this.analyseCardData_TongHua(tempSCardDatas);
				if (tonghuaArray.size() > 0) {
					for (int i = 0; i < tonghuaArray.size(); i++) {
						List<Byte> tempArray = tonghuaArray.get(i);
						if (GameLogic.compare(tempArray, turnCardData)) {
							outData.add(tempArray);
						}
					}
				}
			}
			if ( (firstType == CardType.HU_LU || firstType == CardType.TONG_HUA || firstType == CardType.SHUN_ZI) ) {
				huluArray = this.analyseCardData_HuLu(tempTCardData, tempDCardData);
				if (huluArray.size() > 0) {
					for (int i = 0; i < huluArray.size(); i++) {
						List<Byte> fulaoTempArray = huluArray.get(i);
						if (GameLogic.compare(fulaoTempArray, turnCardData)) {
							outData.add(fulaoTempArray);
						}
					}
				}
			}

			if (firstType == CardType.TIE_ZHI || firstType == CardType.SHUN_ZI
					|| firstType == CardType.HU_LU
					|| firstType == CardType.TONG_HUA) {
				tiezhiArray = this.analyseCardData_TieZhi(tempFCardData, tempSCardData);
				if (tiezhiArray.size() > 0) {
					for (int i = 0; i < tiezhiArray.size(); i++) {
						List<Byte> tempArray = tiezhiArray.get(i);
						if (GameLogic.compare(tempArray, turnCardData)) {
							outData.add(tempArray);
						}
					}
				}
			}

			if (firstType == CardType.TONG_HUA_SHUN
					|| firstType == CardType.TIE_ZHI
					|| firstType == CardType.SHUN_ZI
					|| firstType == CardType.HU_LU
					|| firstType == CardType.TONG_HUA) {
				tonghuashunArray = this.analyseCardData_TongHuaShun(tempSCardDatas);
				if (tonghuashunArray.size() > 0) {
					for (int i = 0; i < tonghuashunArray.size(); i++) {
						List<Byte> tempArray = tonghuashunArray.get(i);
						if (GameLogic.compare(tempArray, turnCardData)) {
							outData.add(tempArray);
						}
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return outData;
	}
    
	/**
	 * 提取拖动手牌
	 * 
	 * @param handCard
	 *            ：手牌数据
	 * @param cardType
	 *            ：牌类型
	 * @return
	 */
	public List<List<Byte>> analyseTypeByCards(List<Byte> handCard, CardType cardType)
	{
		// Stays null for types this switch does not list, such as single cards and pairs.
		List<List<Byte>> backCard = null;

		// 解析牌据
		analysisCards(handCard);
		
		switch (cardType) 
		{
		case THREE_TIAO:
		{// 3条
			// Each case passes the lists that analysisCards has just filled to the matching
			// generator.
			backCard = this.analyseCardData_SanTiao(tempTCardData);
		}
			break;
		case SHUN_ZI:
		{// 顺子
			backCard = this.analyseCardData_ShunZhi(tempSCardData);
		}
			break;
		case HU_LU:
		{// 葫芦
			backCard = this.analyseCardData_HuLu(tempTCardData, tempDCardData);
		}
			break;
		case TIE_ZHI:{// 铁支
			backCard = this.analyseCardData_TieZhi(tempFCardData,tempSCardData);
		}
			break;
		case TONG_HUA_SHUN:{// 同花顺
			backCard = this.analyseCardData_TongHuaShun(tempSCardDatas);
		}
			break;
		case TONG_HUA:{// 同花
			backCard = this.analyseCardData_TongHua(tempSCardDatas);
		}
			break;
		case DRAGON:{ // 一条龙
			backCard = this.analyseCardData_Dragon(handCard);
		}
            break;
		default:
			break;
		}
		return backCard;
	}
	
	/**
	 * 获取同花牌数据
	 * 
	 * @param huase
	 *            花色
	 * @param cardDatas
	 *            牌据
	 * @return
	 */
	private List<Byte> getTonghuaCardData(int huase, List<Byte> cardDatas) 
	{
		// Picks the cards whose getCardColor value shifted right by 4 equals huase, then reverses
		// their input order. The result is a new list.
		List<Byte> result = new ArrayList<Byte>();
		for (int i = 0; i < cardDatas.size(); i++) 
	    {
		    if ((GameLogic.getCardColor(cardDatas.get(i)) >> 4) == huase) 
		    {
			    result.add(cardDatas.get(i));
		    }
		}
		// 取反
		 Collections.reverse(result);
		 return result;
    }
    
    /**
     * 解析铁支
     * 
     * @param fcardData
     *            铁支数据
     * @param scardData
     *            单牌数据
     * @return
     */
    private List<List<Byte>> analyseCardData_TieZhi(List<Byte> fcardData, List<Byte> scardData) 
    {
        // Returns an empty list unless there is at least one four and one card per value to use as
        // a kicker.
        List<List<Byte>> analyseResult = new ArrayList<List<Byte>>();
        if (fcardData.size() >= 4 && scardData.size() >= 1) {

			// Fours are stored four entries each. Each one is paired with every card from
			// scardData whose value differs, giving at most one kicker per other value. Example:
			// four 7s with scardData A, K, 7 gives A and K kickers.
			for (int i = 0; i < fcardData.size() - 3; i += 4) {
				for (int j = 0; j < scardData.size(); j++) {

					if (GameLogic.getCardValue(fcardData.get(i)) != GameLogic
							.getCardValue(scardData.get(j))) {
						List<Byte> tmpArray = new ArrayList<Byte>();
						tmpArray.add(fcardData.get(i));
						tmpArray.add(fcardData.get(i + 1));
						tmpArray.add(fcardData.get(i + 2));
						tmpArray.add(fcardData.get(i + 3));
						tmpArray.add(scardData.get(j));

						if (GameLogic.isTieZhi(tmpArray)) {
							analyseResult.add(tmpArray);
						}
					}
				}
			}
			// Reversed, so the last-built combinations come first.
			Collections.reverse(analyseResult);
		}
		return analyseResult;
	}

	/**
	 * 解析顺子牌据
	 * 
	 * @param cardData
	 *            任意牌据
	 * @return
	 */
	private List<List<Byte>> analyseCardData_ShunZhi(List<Byte> cardData) 
	{
		// Expects one card per value in sorted order, as in tempSCardData.
		List<List<Byte>> analyseResult = new ArrayList<List<Byte>>();
		if (cardData.size() >= 5) 
		{

			List<Byte> tmpArray = new ArrayList<Byte>();
			// Number of five-card windows. For 7 cards the windows start at 0, 1 and 2.
			int count = cardData.size() - 4;
			for (int i = 0; i < count; i++) 
			{
				// The stored window is a subList view of cardData, not a copy.
				tmpArray = cardData.subList(i, i + 5);
				if (GameLogic.isShunZi(tmpArray)) 
				{
					analyseResult.add(tmpArray);
				}
			}
			
			// When the first card's value is 2, wraparound straights are also tried: the last four
			// cards plus the first card. If the second card's value is 1, the last three plus the
			// first two are tried as well.
			if (GameLogic.getCardValue(cardData.get(0)) == 2) 
			{// 大2
				tmpArray = new ArrayList<Byte>(cardData.subList(cardData.size() - 4, cardData.size() - 4 + 4));
				tmpArray.add(cardData.get(0));
				if (GameLogic.isShunZi(tmpArray)) 
				{
					// Inserted at the front, so the final reverse moves these wraparound straights
					// to the end.
					analyseResult.add(0, tmpArray);
				}
			
				if (GameLogic.getCardValue(cardData.get(1)) == 1) 
				{// 大ek
					tmpArray = new ArrayList<Byte>(cardData.subList(cardData.size() - 3, cardData.size() - 3 + 3));
					tmpArray.add(cardData.get(0));
					tmpArray.add(cardData.get(1));
					if (GameLogic.isShunZi(tmpArray))
					{
						analyseResult.add(0, tmpArray);
					}
				}
			}
			Collections.reverse(analyseResult);
		}
		return analyseResult;
	}
 
    /**
     * 解析胡芦牌据
     * 
     * @param tcardData
     *            三条牌据
     * @param dcardData
     *            对子牌据
     * @return
     */
    private List<List<Byte>> analyseCardData_HuLu(List<Byte> tcardData, List<Byte> dcardData)
    {
        List<List<Byte>> result = new ArrayList<List<Byte>>();
        // Each triple (three entries) is combined with each pair (two entries) of a different
        // value. Pairs split from other triples count too. Example: triple 9s with pairs 9 and 5
        // gives only 9-9-9-5-5.
        if (tcardData.size() >= 3 && dcardData.size() >= 2) 
        {
        	List<Byte> tmp;
            int count = tcardData.size() - 2;
            for (int i = 0; i < count; i += 3)
            {
                for (int k = 0; k < dcardData.size() - 1; k += 2)
                {
                    if (GameLogic.getCardValue(tcardData.get(i)) != GameLogic.getCardValue(dcardData.get(k)))
                    {
                        tmp = new ArrayList<Byte>();
                        tmp.add(tcardData.get(i));
                        tmp.add(tcardData.get(i + 1));
                        tmp.add(tcardData.get(i + 2));
                        tmp.add(dcardData.get(k));
                        tmp.add(dcardData.get(k + 1));
                        
                        if (GameLogic.isHuLu(tmp)) 
                        {
                            result.add(tmp);
                        }
                    }
                }
                
            }
            Collections.reverse(result);
        }
        return result;
    }

	/**
	 * 解析3条牌据
	 * 
	 * @param tcardData
	 *            三条牌据
	 * @return
	 */
	private List<List<Byte>> analyseCardData_SanTiao(List<Byte> tcardData) 
	{
		// For each triple start i, the inner loop collects every triple k whose first card has the
		// same logic value as cards i+1 and i+2. Each match is copied into a new list.
		List<List<Byte>> result = new ArrayList<List<Byte>>();
		if (tcardData.size() >= 3) 
		{
			List<Byte> tmp;
			int count = tcardData.size() - 2;
			for (int i = 0; i < count; i += 3) 
			{

				for (int k = 0; k < tcardData.size(); k += 3) 
				{
					if (GameLogic.getCardLogicValue(tcardData.get(k)) == GameLogic.getCardLogicValue(tcardData.get(i + 1)) 
							&& GameLogic.getCardLogicValue(	tcardData.get(k)) == GameLogic.getCardLogicValue(tcardData.get(i + 2))) 
					{
						tmp = new ArrayList<Byte>();
						tmp.add(tcardData.get(k));
						tmp.add(tcardData.get(k + 1));
						tmp.add(tcardData.get(k + 2));

						if (GameLogic.isSanTiao(tmp)) 
						{
							result.add(tmp);
						}
					}
				}
			}
			Collections.reverse(result);
		}
		return result;
    }
    
    /**
     * 解析同花牌据
     * 
     * @param cardDatas
     *            牌据
     * @return
     */
    private List<List<Byte>> analyseCardData_TongHua(List<Byte> cardDatas)
    {
        List<List<Byte>> result = new ArrayList<List<Byte>>();  
        // Suit indexes 3 down to 0. getTonghuaCardData reverses the suit's cards and the reverse
        // below restores the input order.
        for (int i = 3; i >= 0; i--) 
        {
            List<Byte> tonghua = this.getTonghuaCardData(i, cardDatas);
            if (tonghua.size() >= 5) 
            {
                int count = tonghua.size();
                
                // 大-小
                Collections.reverse(tonghua);
                // With more than five cards of a suit, the first five form one flush. The loop
                // then joins each card l with the last four. For 7 cards this gives [0-4],
                // [0,3,4,5,6], [1,3,4,5,6] and [2,3,4,5,6]. With exactly 5 cards, only the loop
                // runs, giving one flush of all five.
                if (count > 5) 
                {
                    List<Byte> tmp = new ArrayList<Byte>();
                    tmp.add(tonghua.get(0));
                    tmp.add(tonghua.get(1));
                    tmp.add(tonghua.get(2));
                    tmp.add(tonghua.get(3));
                    tmp.add(tonghua.get(4));
                    if (GameLogic.isTongHua(tmp)) 
                    {
                        result.add(tmp);
                    }
                }
                for (int l = 0; l < count - 4; l++) 
                {
                    List<Byte> tmp = new ArrayList<Byte>();
                    tmp.add(tonghua.get(l));
                    tmp.add(tonghua.get(count - 4));
                    tmp.add(tonghua.get(count - 3));
                    tmp.add(tonghua.get(count - 2));
                    tmp.add(tonghua.get(count - 1));
                    if (GameLogic.isTongHua(tmp)) 
                    {
                        result.add(tmp);
                    }
                }
            }
        }
        return result;
    }

    private List<List<Byte>> analyseCardData_TongHuaShun(List<Byte> cardDatas) 
    {
        List<List<Byte>> result = new ArrayList<List<Byte>>();
        // For each suit, its cards are re-sorted and scanned for straights. The straights are
        // views of that suit's own list, so later calls do not change them.
        for (int i = 0; i < 4; i++) 
        {

			List<Byte> tonghuaArray = this.getTonghuaCardData(i, cardDatas);
			Collections.sort(tonghuaArray, CardSortHelper.getSortLogicValueComparator());
			
			if (tonghuaArray.size() >= 5) 
			{
				List<Byte> tmp;
				List<List<Byte>> shunzi = this.analyseCardData_ShunZhi(tonghuaArray);
				int count = shunzi.size();
				for (int j = 0; j < count; j++)
				{
					tmp = shunzi.get(j);
					result.add(tmp);
				}
			}
		}
		//倒序
		Collections.reverse(result);
		return result;
	}
    
    /**
     * 解析一条龙
     * 
     * @param cardDatas
     *            手牌数据
     * @return
     */
    private  List<List<Byte>> analyseCardData_Dragon( List<Byte> cardDatas) 
    {
        // Null when the hand fails GameLogic.isDragon. Otherwise the single entry is the caller's
        // own list.
        List<List<Byte>> result=null ;
        if(GameLogic.isDragon(cardDatas))
        {
            result = new ArrayList<List<Byte>>() ;
            result.add(cardDatas);
        }
        return result;
    }
    
    /**
     * 解析单张牌
     * 
     * @param cards
     *            牌据
     * @return
     */
    public List<Byte> analyseCardDataForSingle( List<Byte> cards) 
    {
        // Returns the input's cards that belong to no group of two, three or four equal values, in
        // input order. Example: 5,5,9,K gives 9,K.
        List<Byte> singleCards = new ArrayList<Byte>(); // 单牌数据
        List<Byte> cardByTypes = new ArrayList<Byte>(); // 非单数据
        singleCards.addAll(cards);
        
        // analysisCards sorts its own copy, so singleCards keeps the input order for the removal
        // below.
        this.analysisCards(singleCards);
        
        int size = tempDoubleOnlyData.size();
        for (int k = 0; k < size; k++) 
        {
            Byte data = tempDoubleOnlyData.get(k);
            if (!cardByTypes.contains(data)) 
            {
                cardByTypes.add(data);
            }
        }
        
        size = tempThreeOnlyData.size();
        for (int k = 0; k < size; k++) 
        {
            Byte data = tempThreeOnlyData.get(k);
            if (!cardByTypes.contains(data)) 
            {
                cardByTypes.add(data);
            }
        }
        
        size = tempFourOnlyData.size();
        for (int k = 0; k < size; k++) 
        {
            Byte data = tempFourOnlyData.get(k);
            if (!cardByTypes.contains(data)) 
            {
                cardByTypes.add(data);
            }
        }
        
        // 移除重复
        Iterator<Byte> cardIterator = singleCards.iterator();
        while (cardIterator.hasNext()) {
        	Byte card = cardIterator.next();
        	if (cardByTypes.contains(card)) {
        		cardIterator.remove();
        		cardByTypes.remove(card);
        	}
        }
        
        return singleCards;
    }
}
