/*
 * Gathers the integer command codes as public static final int constants, so other code can name
 * each code instead of writing the literal. These are compile-time constants, so Java copies their
 * values into each class that uses them. A changed value here only takes effect in code that is
 * recompiled.
 */
package com.lanveria.bigtwopoker.net.socket.room;

public class RoomCommand {
	/**
	 * 0x801 is 2049, next to CLIENT_COMMAND_SEND_GIFE at 2050. The file mixes hex and decimal
	 * literals, so compare codes by value, not by how they are written.
	 */
	public static final int CLIENT_CMD_CONNECT_GAMESERVER = 0x801;
	public static final int CLIENT_COMMAND_ADD_MONEY = 8201;
	public static final int CLIENT_COMMAND_CALL_LANDLORD = 8199;
	public static final int CLIENT_COMMAND_HINT = 8197;
	public static final int CLIENT_COMMAND_LANDSCORE = 8194;
	public static final int CLIENT_COMMAND_LOGIN = 4097;
	public static final int CLIENT_COMMAND_LOGOUT = 4098;
	/**
	 * 4132 is also the value of SERVER_COMMAND_LOGOUT_MATCH, so the two names cannot both be case
	 * labels in one switch.
	 */
	public static final int CLIENT_COMMAND_LOGOUT_MATCH = 4132;
	/**
	 * 0x4007 is 16391, the same value as SERVER_COMMAND_BROADCAST_INFO_MATCH. A single switch
	 * cannot hold both as case labels, and an incoming 16391 cannot be told apart by value alone.
	 */
	public static final int CLIENT_COMMAND_OFFLINE = 0x4007;
	public static final int CLIENT_COMMAND_OUTCARD = 8195;
	public static final int CLIENT_COMMAND_PASS = 8196;
	/**
	 * The codes from CLIENT_COMMAND_READY to CLIENT_COMMAND_ADD_MONEY lie between 8193 (0x2001)
	 * and 8201 (0x2009). SERVER_CLIENT_COMMAND_EXCHANG_CARD at 8204 (0x200C) sits in the same
	 * block.
	 */
	public static final int CLIENT_COMMAND_READY = 8193;
	public static final int CLIENT_COMMAND_REQUEST_AI = 8198;
	public static final int CLIENT_COMMAND_SEND_FACE = 4100;
	public static final int CLIENT_COMMAND_SEND_GIFE = 2050;
	public static final int CLIENT_COMMAND_SIGNUP = 4114;
	public static final int CLIENT_COMMAND_USER_CHAT = 4099;
	public static final int CLIENT_COMMAND_VIPKICKUSER = 24660;
	public static final int CLIENT_ECHO_CONN0 = 28674;
	public static final int CMD_ECHO = 4144;
	
	public static final int ERVER_DEND_USERTIME = 28684;
	
	public static final int MATCH_CLIENT_AGAIN = 12298;
	/**
	 * The MATCH_CLIENT codes 12289 and 12298 are 0x3001 and 0x300A. The MATCH_SERVER codes run
	 * from 20481 (0x5001) to 20493 (0x500D), and 20490 to 20492 are not assigned here.
	 */
	public static final int MATCH_CLIENT_LOGIN = 12289;
	public static final int MATCH_SERVER_GAME_OVER = 20485;
	public static final int MATCH_SERVER_INFORM_POSITION = 20488;
	public static final int MATCH_SERVER_LOGIN_SUCCESS = 20481;
	public static final int MATCH_SERVER_MATCH_COMPLETE_ROUND = 20487;
	public static final int MATCH_SERVER_MATCH_OVER = 20489;
	public static final int MATCH_SERVER_SIGNUP_COUNT = 20482;
	public static final int MATCH_SERVER_START_GAME = 20484;
	public static final int MATCH_SERVER_START_MATCH = 20483;
	public static final int MATCH_SERVER_TABLE_COMPLETE_ROUND = 20486;
	public static final int MATCH_SERVER_TABLE_LIGHT_RECONNECT = 20493;
	public static final int SEND_SERVER_RETIRE = 0x4006;
	public static final int SERVER_ADDICATION_GOLD_STATUS = 4145;
	/**
	 * 27137 and 27138 are 0x6A01 and 0x6A02, apart from the other broadcast block.
	 */
	public static final int SERVER_BROADCAST_BOMB_AND_STAND_TASK_TIMES = 27138;
	public static final int SERVER_BROADCAST_BOMB_TASK_COMPELETE = 27137;
	public static final int SERVER_BROADCAST_CALL_LANDLORD = 24585;
	public static final int SERVER_BROADCAST_EXCHANG_CARD_TIME = 24663;
	public static final int SERVER_BROADCAST_GAME_OVER = 24584;
	public static final int SERVER_BROADCAST_LANDSCORE = 24579;
	public static final int SERVER_BROADCAST_OUT_CARD = 24581;
	/**
	 * Most SERVER_BROADCAST codes fall in 24577 to 24591 (0x6001 to 0x600F).
	 * SERVER_BROADCAST_SYSMSG, PAUSESERVER, USER_LOGIN and USER_LOGOUT are 4107 to 4110 instead,
	 * so the name prefix does not tell the range.
	 */
	public static final int SERVER_BROADCAST_PAUSESERVER = 4108;
	public static final int SERVER_BROADCAST_START_GAME = 24578;
	public static final int SERVER_BROADCAST_START_PLAY = 24580;
	public static final int SERVER_BROADCAST_SYSMSG = 4107;
	public static final int SERVER_BROADCAST_TABLE_USER_CARD = 24664;
	public static final int SERVER_BROADCAST_TASK_GAME = 24586;
	public static final int SERVER_BROADCAST_TASK_OVER = 24587;
	public static final int SERVER_BROADCAST_USER_AI = 24583;
	public static final int SERVER_BROADCAST_USER_LOGIN = 4109;
	public static final int SERVER_BROADCAST_USER_LOGOUT = 4110;
	public static final int SERVER_BROADCAST_USER_PASS = 24582;
	public static final int SERVER_BROADCAST_USER_READY = 24577;
	public static final int SERVER_BROADCAST_ZD_TASK_GAME = 24588;
	public static final int SERVER_BROADCAST_ZD_TASK_OVER = 24589;
	public static final int SERVER_CLIENT_COMMAND_EXCHANG_CARD = 8204;
	public static final int SERVER_CLIENT_COMMNAD_SEND_FACE2 = 4111;
	public static final int SERVER_COMMAND_ADD_CARD = 16392;
	public static final int SERVER_COMMAND_BROADCAST_INFO_MATCH = 0x4007;
	public static final int SERVER_COMMAND_CHAT_HISTORY = 4106;
	/**
	 * The SERVER_COMMAND codes written in hex run from 0x4001 (16385) to 0x4007, with ADD_CARD at
	 * 16392 (0x4008). SEND_SERVER_RETIRE takes 0x4006, and 0x4005 is not defined in this class.
	 */
	public static final int SERVER_COMMAND_DEAL_CARD = 0x4001;
	public static final int SERVER_COMMAND_FOUR_ROUNDS_DATA = 24662;
	public static final int SERVER_COMMAND_FOUR_ROUNDS_GAME_OVER = 24591;
	public static final int SERVER_COMMAND_HINT = 0x4003;
	public static final int SERVER_COMMAND_KICK_OUT = 0x4004;
	public static final int SERVER_COMMAND_LOGIN_ERR = 4101;
	public static final int SERVER_COMMAND_LOGIN_SUCCESS = 4103;
	public static final int SERVER_COMMAND_LOGOUT_MATCH = 4132;
	public static final int SERVER_COMMAND_LOGOUT_SUCCESS = 4104;
	public static final int SERVER_COMMAND_NOTIFY_MATCHSTART = 4117;
	public static final int SERVER_COMMAND_NOTIFY_UPDATEUSERINFO = 4118;
	public static final int SERVER_COMMAND_NOTIFY_USERCOUNT = 4116;
	public static final int SERVER_COMMAND_NOTIFY_USER_STATUS = 4119;
	
	public static final int SERVER_COMMAND_OTHER_ERR = 4102;
	public static final int SERVER_COMMAND_OUT_CARD_ERROR = 0x4002;
	public static final int SERVER_COMMAND_PACKETVERERR = 12290;
	public static final int SERVER_COMMAND_RECONNECT_SUCCESS = 4105;
	
	public static final int SERVER_COMMAND_START_MATCH_GAME = 4122;
	public static final int SERVER_COMMAND_START_NEW_MATCH = 4120;
	public static final int SERVER_COMMAND_TABLE_COUNT = 4133;
	public static final int SERVER_COMMAND_TABLE_GAME_OVER = 4123;
	public static final int SERVER_COMMAND_TABLE_VIPUSER_INFO = 24661;
	public static final int SERVER_COMMAND_USER_RECONNECT_TABLE = 4126;
	public static final int SERVER_COMMAND_VIPINFO = 24657;
	public static final int SERVER_COMMAND_VIPKICKRESULT = 24659;
	public static final int SERVER_COMMAND_VIPKICKUSER = 24658;
	/**
	 * 28673 is 0x7001, beside CLIENT_ECHO_CONN0 at 28674 (0x7002) and ERVER_DEND_USERTIME at 28684
	 * (0x700C).
	 */
	public static final int SERVER_DETECT_CONN = 28673;

}
