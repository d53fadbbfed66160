/*
 * Shows an inbox of messages parsed from a loaded node, hiding messages the user removed and any
 * dated at or before a first-run timestamp. Removed ids are stored in shared preferences as one
 * XML string of MessageId children. loadDeletedIds parses that string into a list, and deleteId
 * inserts a new id into the string, saves it and parses it again. populate builds a reading row
 * list, where a tap opens the message in a web view, and an editing row list, where a tap removes
 * it; the edit button switches between them. Each populate also saves the newest message time as
 * the last viewed date.
 */
package com.belravel.nba.mobile.messages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobileapp.R;

import java.util.ArrayList;
import java.util.Date;

public class MessageActivity extends LoadingActivity implements AdapterView.OnItemClickListener {
	
	public static final String PREFS_FILE_NAME = "message activity preferences";
	public static final String PREF_DELETED_IDS = "message activity preference deleted message ids";
	public static final String EXTRA_SEARCH_STATS_DATA = "Fantays search activity extra search stats data";
	public static final String PREF_LAST_VIEWED_DATE = "message activity preference last viewed date";
	public static final String PREF_ORIGINAL_DATE = "message activity preference original date";
			
	private IconButton editButton;
	/**
	 * Chooses which row list the adapter shows: rowsEdit when true, rowsMessages when false.
	 */
	private boolean editing = false;
	private ListView list;
	private ArrayList<MessageRow> rowsMessages;
	private ArrayList<MessageRow> rowsEdit;
	private MessageAdapter listAdapter;
	
	/**
	 * Milliseconds since the epoch, read from PREF_ORIGINAL_DATE. Messages dated at or before it
	 * are hidden.
	 */
	private long install_date;
	private ArrayList<String> deleted_ids;
	
	private static final int MAX_PLAYERS = 50;
	
	private View buttonSeason;
	private TextView buttonSeasonText;
	private View buttonWeek;
	private TextView buttonWeekText;
	
	/**
	 * The serialized XML that matches what PREF_DELETED_IDS holds; deleteId edits it and writes it
	 * back.
	 */
	private String deleted_ids_string;
	private MessageData data;
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
	
	@Override
	public boolean shouldAutoupdate() {
		return false;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_messages;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_MESSAGES;
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Runs before super.onCreate, so deleted_ids and install_date are already set before any
		// of the base class's setup runs.
		loadDeletedIds();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void loadWithNode(Node node) {
		data = new MessageData(node);
	}
	
	@Override
	protected void populateTitlebar() {

        titlebar.setCenterTitle("Message Inbox");
		super.populateTitlebar();
		refreshButton = titlebar.setLeftIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
		refreshButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_refresh));
		editButton = titlebar.setRightIconButton(R.drawable.icon_edit, this, BaseConfig.RESOURCE_VERSION);
		editButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_edit));
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.list_loading_activity);
		list = findViewById(R.id.list);
		listAdapter = new MessageAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}
	
	@Override
	protected void populate() {
		rowsMessages = rowsForMessages(data);
		rowsEdit = rowsForEditing(data);
		
		// Reloads keep the current mode, so a refresh while editing still shows remove rows.
		listAdapter.setItems(editing?rowsEdit:rowsMessages);
		list.invalidateViews();
		
		setLatestMessageTime(data);
	}
	
	private ArrayList<MessageRow> rowsForMessages(ArrayList<Message> messages) {
		ArrayList<MessageRow> rows = new ArrayList<MessageRow>();
		
		for (Message m: messages) {
			// The comparison is strict: with install_date 1000, a message dated 1000 is hidden and
			// one dated 1001 is shown.
			if (!deleted_ids.contains(m.id) && m.date.getTime() > install_date) {
				rows.add(new MessageRow(m, MessageRow.Type.MESSAGE));
			}
		}
		
		// When every message is filtered out, a single NONE row with no message stands in, so the
		// list is never empty.
		if (rows.size() == 0) {
			rows.add(new MessageRow(MessageRow.Type.NONE));
		}
		
		return rows;
	}
	
	/**
	 * Applies the same filter as rowsForMessages, but the rows are REMOVE rows for edit mode.
	 */
	private ArrayList<MessageRow> rowsForEditing(ArrayList<Message> messages) {
		ArrayList<MessageRow> rows = new ArrayList<MessageRow>();
		
		for (Message m: messages) {
			if (!deleted_ids.contains(m.id) && m.date.getTime() > install_date) {
				rows.add(new MessageRow(m, MessageRow.Type.REMOVE));
			}
		}
		
		if (rows.size() == 0) {
			rows.add(new MessageRow(MessageRow.Type.NONE));
		}
		
		return rows;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		MessageRow row = listAdapter.itemAtIndex(i);
		
		// A NONE placeholder row matches neither case, so tapping it does nothing.
		switch (row.type) {
			case MESSAGE:
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra(WebActivity.EXTRA_TITLE, row.message.title);
				intent.putExtra(WebActivity.EXTRA_URL, row.message.url);
				intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, getResources().getString(R.string.analytics_res_major_message_web));
				intent.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, row.message.id);
				startActivity(intent);
				break;
				
			case REMOVE:
				deleteId(row.message.id);
				
				// Only the edit rows are rebuilt here. rowsMessages picks up the deletion when
				// edit mode is left.
				rowsEdit = rowsForEditing(data);
				listAdapter.setItems(rowsEdit);
				list.invalidateViews();
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(editButton)) {
			// The edit button is ignored until data has loaded with at least one message. A list
			// whose messages are all filtered out can still enter edit mode and show the
			// placeholder.
			if (data == null || data.size() == 0) {
				return;
			}
			else if (!editing) {
				editing = true;
				editButton.setSelected(true);
				// rowsEdit is null until the first populate, so the mode flag flips but the list
				// is left unchanged.
				if (rowsEdit != null) {
					listAdapter.setItems(rowsEdit);
					list.invalidateViews();
				}
			}
			else {
				editing = false;
				editButton.setSelected(false);
				if (rowsMessages != null) {
					// Rebuilt because removals made in edit mode have changed deleted_ids since
					// the last build.
					rowsMessages = rowsForMessages(data);
					listAdapter.setItems(rowsMessages);
					list.invalidateViews();					
				}
			}
		}
		// Every click, including the edit button's, is also passed to the base class.
		super.onClick(v);
	}

	private void loadDeletedIds() {
		SharedPreferences sp = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		
		deleted_ids_string = sp.getString(PREF_DELETED_IDS, "");
		// An empty or missing preference becomes an empty root element, which parses to no
		// MessageId children.
		if (deleted_ids_string.length() == 0) {
			deleted_ids_string = "<Deleted></Deleted>";
		}
		
		deleted_ids = new ArrayList<String>();
		Node preferences_node = NodeFactory.nodeFromBytes(deleted_ids_string.getBytes());
		ArrayList<Node> nodes = preferences_node.getChildrenWithName("MessageId");
		for (Node n: nodes) {
			deleted_ids.add(n.text);
		}
		
		// The first-run time is stored only once, so every later launch reuses the same cutoff.
		String orig_date_str = sp.getString(PREF_ORIGINAL_DATE, "");
		if (orig_date_str.length() == 0) {
			orig_date_str = String.valueOf((new Date()).getTime());
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PREF_ORIGINAL_DATE, orig_date_str);
			editor.commit();
		}
		install_date = Long.parseLong(orig_date_str);	
	}
	
	private void deleteId(String id) {
		SharedPreferences sp = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The new id goes first, by rewriting the opening tag: with stored ids a, removing b gives
		// <Deleted><MessageId>b</MessageId><MessageId>a</MessageId></Deleted>.
		deleted_ids_string = deleted_ids_string.replace("<Deleted>", "<Deleted><MessageId>"+id+"</MessageId>");
		editor.putString(PREF_DELETED_IDS, deleted_ids_string);
		editor.commit();
		// Re-parsing rebuilds deleted_ids from the saved string. The stored first-run date is read
		// back unchanged.
		loadDeletedIds();
	}

	private void setLatestMessageTime(ArrayList<Message> messages) {
		// Every message counts here, including removed or hidden ones. An empty list stores "0".
		long max = 0;
		for (Message m: messages) {
			if (m.date.getTime() > max) {
				max = m.date.getTime();
			}
		}
		
		SharedPreferences sp = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREF_LAST_VIEWED_DATE, String.valueOf(max));
		editor.commit();
	}	
}
