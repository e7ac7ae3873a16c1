/*
 * Lists the private rooms reported by the hall socket and lets the user filter them by room
 * number, sort them by any header column and enter one, with a password dialog where the room
 * needs one. Rows live in list, which the adapter shows directly; search moves rows that fail the
 * filter into list_free and brings them back on the next search, so the two lists between them
 * hold the rows currently known. refreshPrivateList asks the hall socket for rooms and
 * notifyListView installs the new rows. Entering a room writes its ids into RoomData and then
 * sends the request behind a full-screen loader that the user can cancel. Both lists are saved
 * with the instance state and restored in onActivityCreated.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.adapter.PrivateListAdapter;
import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.CreateRoomDialog;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallEnterPrivateRoomImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallListPrivateImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as the click handler for the buttons and column headers and as the row click handler
 * for the list, so onClick and onItemClick route every user action.
 */
public class PrivateListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sort direction for currentBy: true means ascending. It is reset to true whenever a different
     * column is chosen.
     */
    private boolean asc = true;
    private ListView listview;
    private PrivateListAdapter adapter;
    /**
     * Backing list of the adapter, which holds this same object, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Room> list = new ArrayList<Room>();
    /**
     * Rows hidden by the current search, kept so that a later, wider search can restore them
     * without asking the server.
     */
    private ArrayList<Room> list_free = new ArrayList<Room>();
    /**
     * Needs the views found in onCreateView. It runs before the adapter exists, so the text
     * watcher depends on no text change arriving before onActivityCreated sets the adapter.
     */
    private void addListeners() {
        ButtonTouchStateListener.$(bt_refresh, bt_createroom, bt_search);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every keystroke, not only when the search button is pressed.
                search(s.toString());
            }
        });
        bt_refresh.setOnClickListener(this);
        bt_createroom.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        tv_basechip.setOnClickListener(this);
        tv_id.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_num.setOnClickListener(this);
        tv_pwd.setOnClickListener(this);
        bt_search.setOnClickListener(this);
        tv_roomtype.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hall_private_content, null);
        listview = (ListView) v.findViewById(R.id.listview);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        bt_refresh = (Button) v.findViewById(R.id.bt_refresh);
        bt_createroom = (Button) v.findViewById(R.id.bt_createroom);
        bt_search = (Button) v.findViewById(R.id.bt_search);
        et_search = (EditText) v.findViewById(R.id.et_search);
        tv_id = (TextView) v.findViewById(R.id.room_id);
        tv_name = (TextView) v.findViewById(R.id.room_name);
        tv_basechip = (TextView) v.findViewById(R.id.tv_basechip);
        tv_num = (TextView) v.findViewById(R.id.room_usercount);
        tv_pwd = (TextView) v.findViewById(R.id.room_mima);
        tv_roomtype = (TextView) v.findViewById(R.id.room_type);
        // In game type 1 the room-type column and its icon are hidden; notifyListView keeps only
        // rooms with roomType 1 in that mode, so the column would carry no information.
        if (Config.getGameType() == 1) {
            v.findViewById(R.id.room_type).setVisibility(View.GONE);
            v.findViewById(R.id.iv_roomtype).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.room_type).setVisibility(View.VISIBLE);
            v.findViewById(R.id.iv_roomtype).setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(this, "PrivateListFragment.onActivityCreated");
        addListeners();
        // Restores both halves of the search split saved in onSaveInstanceState; a missing key
        // leaves that list as it is.
        if (savedInstanceState != null) {
            List<Room> lList = savedInstanceState.getParcelableArrayList("privateFragment_list");
            List<Room> fList = savedInstanceState.getParcelableArrayList("privateFragment_free_list");
            if (lList != null) {
                list.clear();
                list.addAll(lList);
            }
            if (fList != null) {
                list_free.clear();
                list_free.addAll(fList);
            }
        }
        // The adapter wraps list itself, so search, sort and notifyListView change what is shown
        // by editing that list in place.
        adapter = new PrivateListAdapter(getActivity(), list);
        listview.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Util.hideSoftKeyboard(getActivity());
        // Clicks are ignored while HallActivity reports its bankrupt dialog as shown.
        if (HallActivity.isShowBankruptDialog()) {
            return;
        }
        final Room room = list.get(position);
        Resources res = App.res;
        // RoomData is filled before the checks below, so it holds this room even when the room
        // turns out to be full or too expensive.
        RoomData.privateRoomId = String.valueOf(room.roomId);
        RoomData.serverId = room.serverId;
        RoomData.roomId = room.roomId;
        RoomData.roomLevel = 0;
        // A room with 4 or more users is full. The next check needs the player's money to cover
        // 200 base chips: a baseChip of 50 needs at least 10000, and the alert shows that figure.
        if (room.userCount >= 4) {
            String msg = getString(R.string.private_roomfull);
            AlertHelper.showToast(msg);
        } else if (room.baseChip * 200 > Me.getInstance().getMoney()) {
            // 携带不足
            Activity act = getActivity();
            // The alert needs a live Activity, so it is skipped once the fragment is detached or
            // the activity is finishing.
            if (act != null && !act.isFinishing()) {
                AlertHelper.showAlert(
                        act,
                        true,
                        getString(R.string.market_tips),
                        "\t" + res.getString(R.string.creatroom_failed) + room.baseChip * 200 + res.getString(
                                R.string.creatroom_failed4));
            }
        } else if (room.hasPassWord == 1) {
            // The password is entered in a dialog, which then calls enterPrivateRoom itself.
            showPasswordDlg(room);
        } else if (!FullScreenLoading.getVisiable()) {
            // If the full-screen loader is already visible, an entry is taken to be in progress
            // and the click does nothing.
            enterPrivateRoom(room, "");
        }
    }

    @Override
    public void onClick(View v) {
        Util.hideSoftKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.bt_createroom:
                // commitAllowingStateLoss lets the dialog open even after the state has been
                // saved, at the cost of the transaction being lost if the fragment is restored.
                getFragmentManager().beginTransaction().add(new CreateRoomDialog(), "create")
                        .commitAllowingStateLoss();
                break;
            case R.id.bt_search:
                // Gives the same result as typing, since the text watcher has already run search
                // for the current text.
                search(et_search.getText().toString());
                Util.hideSoftKeyboard(getActivity());
                break;
            case R.id.bt_refresh:
                refreshPrivateList();
                break;
            case R.id.room_id:
                sort(new RoomComparator(BY.id));
                break;
            case R.id.room_type:
                sort(new RoomComparator(BY.type));
                break;
            case R.id.room_name:
                sort(new RoomComparator(BY.name));
                break;
            case R.id.tv_basechip:
                sort(new RoomComparator(BY.basechip));
                break;
            case R.id.room_usercount:
                sort(new RoomComparator(BY.num));
                break;
            case R.id.room_mima:
                sort(new RoomComparator(BY.pwd));
                break;
        }
    }

    /**
     * Column of the last sort; null until the first header click, so the first click on any column
     * always sorts ascending.
     */
    private BY currentBy = null;

    /**
     * Rebuilds the filter from scratch: all hidden rows are put back first, then every row whose
     * room id, as decimal text, lacks the query is hidden again. With ids 101, 205 and 310 and
     * query "10", rows 101 and 310 stay and 205 moves to list_free; an empty query keeps every
     * row, because every string contains "".
     */
    private void search(String toString) {
        // Restored rows go to the end, so the order from an earlier sort is not kept for them.
        list.addAll(list_free);
        list_free.clear();
        Iterator<Room> iterator = list.iterator();
        while (iterator.hasNext()) {
            Room room = iterator.next();
            if (!String.valueOf(room.roomId).contains(toString)) {
                list_free.add(room);
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void sort(RoomComparator roomComparator) {
        // For a new column, sort ascending. For the same column, flip the direction, sort again
        // and reverse when descending.
        if (currentBy != roomComparator.by) {
            asc = true;
        } else {
            asc = !asc;
        }
        // Descending order comes from an ascending sort followed by a reverse: the first click on
        // id gives 1, 2, 3, the second click gives 3, 2, 1, and a click on name starts ascending
        // again.
        Collections.sort(list, roomComparator);
        if (!asc) {
            Collections.reverse(list);
        }
        currentBy = roomComparator.by;
        adapter.notifyDataSetChanged();
        // Scrolls back to the top so the first row of the new order is in view.
        listview.setSelection(0);
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws a drawable only within the bounds it already has.
        BitmapDrawable downIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.triangle_btn_down);
        downIcon.setBounds(0, 0, downIcon.getBitmap().getWidth(), downIcon.getBitmap().getHeight());
        BitmapDrawable upIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.triangle_btn_up);
        upIcon.setBounds(0, 0, upIcon.getBitmap().getWidth(), upIcon.getBitmap().getHeight());
        // Every header gets the down arrow, and the sorted header gets the up arrow when
        // ascending; when descending it keeps the down arrow.
        switch (roomComparator.by) {
            case id:
                setAllTvDrawableRight(downIcon, tv_id, asc ? upIcon : downIcon);
                break;
            case name:
                setAllTvDrawableRight(downIcon, tv_name, asc ? upIcon : downIcon);
                break;
            case type:
                setAllTvDrawableRight(downIcon, tv_roomtype, asc ? upIcon : downIcon);
                break;
            case basechip:
                setAllTvDrawableRight(downIcon, tv_basechip, asc ? upIcon : downIcon);
                break;
            case num:
                setAllTvDrawableRight(downIcon, tv_num, asc ? upIcon : downIcon);
                break;
            case pwd:
                setAllTvDrawableRight(downIcon, tv_pwd, asc ? upIcon : downIcon);
                break;
        }
    }

    /**
     * Sets drawable on all six headers first, then overrides tv with other, so the order of these
     * calls matters.
     */
    private void setAllTvDrawableRight(Drawable drawable, TextView tv, Drawable other) {
        tv_id.setCompoundDrawables(null, null, drawable, null);
        tv_name.setCompoundDrawables(null, null, drawable, null);
        tv_basechip.setCompoundDrawables(null, null, drawable, null);
        tv_num.setCompoundDrawables(null, null, drawable, null);
        tv_pwd.setCompoundDrawables(null, null, drawable, null);
        tv_roomtype.setCompoundDrawables(null, null, drawable, null);
        tv.setCompoundDrawables(null, null, other, null);
    }

    /**
     * Sort keys; RoomComparator maps each one it handles to a Room field.
     */
    enum BY {
        id, name, type, basechip, num, pwd, roomtype
    }

    /**
     * Compares rooms on the single field chosen by by; a key with no case leaves result at 0, so
     * every pair compares equal and Collections.sort, which is stable, keeps the current order.
     */
    public static class RoomComparator implements Comparator<Room> {
        public BY by;

        public RoomComparator(BY by) {
            super();
            this.by = by;
        }

        @Override
        public int compare(Room lhs, Room rhs) {
            int result = 0;
            switch (by) {
                case id:
                    result = compare(lhs.roomId, rhs.roomId);
                    break;
                case name:
                    // Names compare by String.compareTo, which is case-sensitive and goes by
                    // UTF-16 code units.
                    result = lhs.roomName.compareTo(rhs.roomName);
                    break;
                case type:
                    result = compare(lhs.roomType, rhs.roomType);
                    break;
                case basechip:
                    result = compare(lhs.baseChip, rhs.baseChip);
                    break;
                case num:
                    result = compare(lhs.userCount, rhs.userCount);
                    break;
                case pwd:
                    result = compare(lhs.hasPassWord, rhs.hasPassWord);
                    break;
            }
            return result;
        }

        /**
         * Three-way comparison by testing rather than subtracting, so values far apart, such as
         * Integer.MIN_VALUE and 1, cannot overflow into the wrong sign.
         */
        public int compare(int a, int b) {
            return a == b ? 0 : a > b ? 1 : -1;
        }

    }

    /** 输入密码的对话框 */
    void showPasswordDlg(final Room room) {
        // Plain text input; the no-extract flag keeps the keyboard from replacing the dialog with
        // a full-screen editor in landscape.
        final EditText et = new EditText(getActivity());
        et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.private_enter_psw)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Text is passed exactly as typed; an empty field sends an empty password.
                        enterPrivateRoom(room, et.getText().toString());
                    }
                })
                .setNegativeButton(App.res.getString(R.string.cancel), null)
                .setView(et).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /** 进入私人房 */
    private void enterPrivateRoom(Room room, String pwd) {
        // With no live hall socket, no request is sent; only HallActivity.ensureHallSocket is
        // called, and only if the fragment is still attached.
        if (App.hallSocketAlive()) {
            // Tapping the loader cancels the entry: cancelLoginRoom is raised, any room socket is
            // stripped of its callbacks and closed, and App.roomSocket is set to null so later
            // code does not reuse it, and the hall socket's pending callbacks are removed.
            FullScreenLoading.show(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RoomData.cancelLoginRoom = true;
                    if (App.roomSocketAlive()) {
                        RoomSocket socket = App.roomSocket;
                        socket.removeAllCallbacks();
                        socket.setRoomSocketCallback(null);
                        socket.setSocketEvent(null);
                        socket.close();
                        App.roomSocket = null;
                    }
                    if(App.hallSocketAlive()){
                    	HallSocket socket = App.hallSocket;
                    	socket.removeAllCallbacks();
                    }
                }
            });
            String str = getString(R.string.private_loading);
            FullScreenLoading.setText(str);
            FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(5));
            FullScreenLoading.setProgress(0);
            // Cleared only after the loader is shown and just before sending, so a cancel from an
            // earlier attempt does not affect this one.
            RoomData.cancelLoginRoom = false;

            App.hallSocket.sendEnterPrivateRoom(room.serverId, room.roomId, pwd, new HallEnterPrivateRoomImpl());
        } else {
            HallActivity hallActivity = (HallActivity) getActivity();
            if (hallActivity != null) {
                HallActivity.ensureHallSocket(hallActivity);
            }
        }
    }

    void refreshPrivateList() {
        Log.d(this, "refresh");
        // When the hall socket is missing or disconnected, nothing happens and the current list
        // stays on screen.
        if (App.hallSocket != null && App.hallSocket.isConnected()) {
            // The list stays hidden behind the progress bar until notifyListView shows it again.
            progressBar.setVisibility(View.VISIBLE);
            listview.setVisibility(View.INVISIBLE);
            App.hallSocket.sendListPrivateRoom(new HallListPrivateImpl(this));
        }
    }

    /**
     * 通知界面更新列表数据
     * @param list
     *            房间数据列表
     * */
    public void notifyListView(List<Room> list) {
        Log.d(this, "PrivateListFragment.notifyListView");
        // Clearing the search text runs search with an empty query through the text watcher, which
        // moves list_free back into list; the clear below then drops those rows, so no stale
        // hidden rows survive a refresh.
        et_search.setText("");
        // The list passed in is edited in place: in game type 1, rooms whose roomType is not 1 are
        // removed from the caller's list.
        Iterator<Room> iterator = list.iterator();
        while (iterator.hasNext()) {
            Room room = iterator.next();
            if (Config.getGameType() == 1) {
                if (room.roomType != 1) {
                    iterator.remove();
                }
            }
        }
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        listview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(this, "PrivateListFragment.onHiddenChanged:" + hidden);
        // Fetches automatically only when the tab becomes visible and has no rows to show.
        if (!hidden && list.size() == 0) {
            refreshPrivateList();
        }
        Util.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are saved so that a restored fragment keeps the rows it showed and the rows
        // the search had hidden.
        outState.putParcelableArrayList("privateFragment_list", list);
        outState.putParcelableArrayList("privateFragment_free_list", list_free);
    }

    /**
     * Views looked up in onCreateView; they stay null until then.
     */
    ProgressBar progressBar;
    Button bt_refresh, bt_createroom, bt_search;
    EditText et_search;
    TextView tv_id, tv_name, tv_basechip, tv_num, tv_pwd, tv_roomtype;

}
