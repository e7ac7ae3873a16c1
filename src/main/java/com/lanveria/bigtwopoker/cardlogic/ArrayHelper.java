/*
 * Static helpers for lists of card bytes and generic lists: copying a range, checking emptiness,
 * comparing two byte arrays as unordered collections, and printing values in hex to standard
 * output.
 */
package com.lanveria.bigtwopoker.cardlogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArrayHelper {
	/**
	 * Copies positions index through index+length-1 in order, so index 2 and length 3 copy 2, 3
	 * and 4; a range past the end makes get throw IndexOutOfBoundsException.
	 */
	public static <T> List subarrayWithRange(List<T> list, int index, int length) {
		List<T> newList = new ArrayList<T>(length);
		for (int i = index; i < index + length; i++) {
			newList.add(list.get(i));
		}
		return newList;
	}
	
	public static void printList(List<Byte> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (byte b : list) {
			// A byte with its high bit set widens to a negative int, so it prints as eight hex
			// digits.
			sb.append(Integer.toHexString(b));
			sb.append(",");
		}
		// The list alone gives length 1, so the trailing comma is dropped only after at least one
		// value; an empty list prints "[]".
		if (sb.length() > 2) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		System.out.println(sb.toString());
	}
	
	public static boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}
	
	
	
	/**
	 * 判断2个数组是否含有相同的元素(不计顺序)
	 */
	public static boolean same(byte[] array_1, byte[] array_2) {
		List<Byte> l_1 = new ArrayList();
		for (byte b : array_1) {
			l_1.add(b);
		}
		
		List<Byte> l_2 = new ArrayList();
		for (byte b : array_2) {
			l_2.add(b);
		}

		// Sorting makes the check order-insensitive while duplicates still count: {1,1,2} against
		// {1,2,2} is false.
		Collections.sort(l_1);
		Collections.sort(l_2);
		return l_1.equals(l_2);
	}
	/**
	 * 打印牌列表
	 * @param cards
	 */
	public static void printCards(List<Byte> cards) {
		for (byte i : cards) {
			// Unlike printList, the trailing comma is kept and there are no brackets.
			System.out.print(Integer.toHexString(i) + ",");
		}
		System.out.println("");
	}
	/**
	 * 打印牌列表
	 * @param cards
	 */
	public static void printCards2(List<List<Byte>> cards) {
		for (List<Byte> l : cards) {
			printCards(l);
		}
	}
	
	/**
	 * 对2个元组判别是否相同，同时考虑花色
	 */
	public static boolean isSame(byte[] array1, byte[] array2) {
		List<Byte> l_1 = new ArrayList();
		for (byte b : array1) {
			l_1.add(b);
		}
		List<Byte> l_2 = new ArrayList();
		for (byte b : array2) {
			l_2.add(b);
		}
		// Both lists are put in the card order of CardSortHelper before equals compares them
		// element by element.
		Collections.sort(l_1, CardSortHelper.getSortLogicValueComparator());
		Collections.sort(l_2, CardSortHelper.getSortLogicValueComparator());
		return l_1.equals(l_2);
	}
}
