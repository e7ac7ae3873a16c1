/*
 * Applies online player counts from the hall to the cached game lists in HallData.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestOnlineNumCallback;

import java.util.Arrays;

public class HallRequestOnlineNumImpl implements HallRequestOnlineNumCallback {

    @Override
    public void onReceiveOnlineNums(int[] onlinenums) {
        Log.d("", "收到大厅人数：" + Arrays.toString(onlinenums));
        // 数据按 (场次等级, 在线人数) 成对排列
        int num = onlinenums.length / 2;
        for (int i = 0; i < num; i++) {
            int level = onlinenums[i * 2];
            int onlinenum = onlinenums[i * 2 + 1];
            
            // Each list is locked while searched, and the first game with a matching level in each
            // list gets the count plus 100; for the pair (3, 25) that game shows 125.
            synchronized (HallData.chugames) {
                for (Game g : HallData.chugames) {
                    if (g.level == level) {
                        g.onlinenums = onlinenum + 100;
                        break;
                    }
                }
            }
            synchronized (HallData.dagames) {
                for (Game g : HallData.dagames) {
                    if (g.level == level) {
                        g.onlinenums = onlinenum + 100;
                        break;
                    }
                }
            }
        }
    }
}
