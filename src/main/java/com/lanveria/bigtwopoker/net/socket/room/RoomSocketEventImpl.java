/*
 * Reacts to the room socket's connection lifecycle. On connect it advances the hall's loading
 * screen and, unless the room login was cancelled, sends the login. On disconnect or failure it
 * detaches and closes App.roomSocket, exits the room screen and informs the player through the
 * hall activity. State is shared through static fields on App and RoomData, so each handler acts
 * on whatever those hold when it runs.
 */
package com.lanveria.bigtwopoker.net.socket.room;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.SocketEvent;
import com.lanveria.bigtwopoker.net.socket.room.callback.impl.RoomLoginImpl;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class RoomSocketEventImpl implements SocketEvent
{
  @Override
  public void onConnect()
  {
    Log.i("RoomSocketEventImple.onConnect");
    MobclickAgent.onEvent(App.getInstance(), "room_socket_connect", "success");
    final HallActivity act = App.getHallActivity();
    if(act!= null)
    {
	    act.post(new Runnable()
	    {
	      public void run()
	      {
	        FullScreenLoading.setText(R.string.text_loading_enroom);
	        FullScreenLoading.setProgress(80);
	      }
	    });
    }  
    Log.i("RoomSocketEventImple.onConnect:" + RoomData.cancelLoginRoom);
    // When RoomData.cancelLoginRoom is set, the connection stays open but no login is sent.
    if (!RoomData.cancelLoginRoom)
    {
      RoomSocket roomSocket = App.roomSocket;
      // The login carries the room id, mid, mtkey, user info and preferred seat, with a fresh
      // RoomLoginImpl passed as the handler for this login.
      if (roomSocket != null)
        roomSocket.sendLogin(RoomData.roomId, Me.getInstance().mid, Me.getInstance().mtkey, Me.getInstance().getUserInfo(), RoomData.preferServerSeatId, new RoomLoginImpl());
    }
  }

  @Override
  public void onDisconnect()
  {
    Log.d(this,"RoomSocketEventImpl.onDisconnect");
    RoomSocket roomSocket = App.roomSocket;
    if (roomSocket != null)
    {
    	Log.d(this,"roomSocketAlive:true");
      // Callbacks and this event handler are detached before close. App.roomSocket is then nulled
      // whether or not a socket existed.
      roomSocket.removeAllCallbacks();
      roomSocket.setRoomSocketCallback(null);
      roomSocket.setSocketEvent(null);
      roomSocket.close();
    }
    App.roomSocket = null;
    final RoomInterface room = App.getRoomActivity();
    if (room != null)
    {
      App.post(new Runnable()
      {
        public void run()
        {
          FullScreenLoading.hide();
        }
      });
      final HallActivity act = App.getHallActivity();
      if (act != null)
        {
    	Log.d("RoomSocketEventImpl",RoomData.gameState.toString());
          // The state is copied into a final local, so the posted task decides from the state at
          // disconnect time even if RoomData.gameState changes before it runs.
          final RoomData.GameState state = RoomData.gameState;
          
          final Runnable runOnHall = new Runnable(){

			@Override
			public void run() {
				act.dismissProgressdialog();
				act.showReconnectDialog();
			}
        	  
          };
          
          App.post(new Runnable(){

			@Override
			public void run() {
					room.exit();
					// reconnecting is only offered while a hand was in progress
		            if ((state == RoomData.GameState.playing) || (state == RoomData.GameState.calling))
		            {
		              // runOnHall is posted again rather than run inline, so the reconnect dialog
		              // is queued after the task that called room.exit().
		              App.post(runOnHall);
		            }
		            else
		            {
		            	act.dismissProgressdialog();	
		            	
		            	AlertBuilder builder = new AlertBuilder(act);
		            	
		            	builder.setMessage(R.string.game_room_lose);
		            	
		            	builder.show();
		            }
			}
          });

        }
    }
  }

  @Override
  public void onFail()
  {
    MobclickAgent.onEvent(App.getInstance(), "room_socket_connect", "fail");
    Log.d(this,"RoomSocketEventImpl.onFail");
    if(App.roomSocketAlive())
    {
    	// Unlike onDisconnect, App.roomSocket is nulled only when roomSocketAlive() reports a
    	// socket.
    	App.roomSocket.removeAllCallbacks();
    	App.roomSocket.setRoomSocketCallback(null);
    	App.roomSocket.setSocketEvent(null);
    	App.roomSocket.close();
    	App.roomSocket = null;
    }
    final RoomInterface room = App.getRoomActivity();
    if (room != null)
    {
      // room.exit() runs directly here, while onDisconnect posts it.
      room.exit();
    }
    final HallActivity act = App.getHallActivity();
    if(act != null){
  	act.post(new Runnable(){

		@Override
		public void run() {
			act.dismissProgressdialog();
			FullScreenLoading.hide();
			act.showAlert(true,App.res.getString(R.string.market_tips),App.res.getString(R.string.game_conroom_failed),null);
		}
  	});
    }
  }

  @Override
  public void onSendFail(byte[] buffer, int offset, int length)
  {
  }
}
