/*
 * Fragment showing a three-column list of either channels or devices, chosen by the type given to
 * its constructor. onAttach keeps the activity as context and onCreateView inflates the layout.
 * onActivityCreated then finds the list and header views, sets the column headers and a PopupList
 * menu on the list, and loads rows. Loaded entities are converted into ChannelItem rows in
 * displayList, which ChannelListAdapter renders through a view holder.
 */
package com.tg.yj.personal.activity.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.ChannelEntity;
import com.tg.yj.personal.view.popuplist.PopupList;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道和设备列表界面使用的Fragment.
 */
public class ChannelAndDeviceListFragment extends Fragment {
	/**
	 * Values for fragmentType; any value other than TYPE_FRAGMENT_CHANNEL takes the device branch
	 * in onActivityCreated.
	 */
	public static final int TYPE_FRAGMENT_CHANNEL = 0;
	public static final int TYPE_FRAGMENT_DEVICE = 1;

	private View rootView;
	/**
	 * Set in onAttach and used for the adapter, row inflation and the popup menu, so initViews
	 * depends on attach having happened first.
	 */
	Context activityContext;

	// data
	private ListView listView;
	ChannelListAdapter channelAdapter;
	/**
	 * Rows shown by the adapter; after setChannelList the adapter holds this same list object, so
	 * later changes to it need notifyDataSetChanged to appear.
	 */
	List displayList = new ArrayList<>();
	List channelEntities = new ArrayList<>();
	List deviceEntities = new ArrayList<>();

	private int fragmentType = TYPE_FRAGMENT_CHANNEL;

	// menu
	private TextView tvId;
	private TextView tvName;
	private TextView tvIp;
	/**
	 * Labels handed to PopupList; cleared and refilled each time a menu is set up.
	 */
	private List menuItems = new ArrayList<>();

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tvId = (TextView) rootView.findViewById(R.id.tv_id);
		tvIp = (TextView) rootView.findViewById(R.id.tv_ip);
		tvName = (TextView) rootView.findViewById(R.id.tv_name);

		channelAdapter = new ChannelListAdapter(activityContext);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
		listView = (ListView) rootView.findViewById(R.id.mListView);
		listView.setAdapter(channelAdapter);
	}

	/**
	 * One display row of three strings whose meaning depends on the fragment type; in device mode,
	 * for example, name holds the IP and ip holds the port.
	 */
	private class ChannelItem {
		public String id;
		public String name;
		public String ip;

		public ChannelItem(String id, String name, String ip) {
			this.id = id;
			this.name = name;
			this.ip = ip;
		}
	}

	/**
	 * 通道列表菜单
	 */
	private void showChannelMenu() {
		tvId.setText(R.string.channel_id);
		tvName.setText(R.string.channel_name);
		tvIp.setText(R.string.channel_ip);

		// Cleared first so a repeated call does not append duplicate labels.
		menuItems.clear();

		menuItems.add("修改");
		menuItems.add("删除");

		PopupList.getInstance().initPopupList(activityContext, listView, menuItems, new ChannelMenuCallback(this));
	}

	/**
	 * 加载通道数据
	 */
	private void loadChannelData() {
		// TODO:去掉假数据
		channelEntities.add(new ChannelEntity(1, "哈哈", "192.168.1.1"));
		channelEntities.add(new ChannelEntity(2, "呵呵", "192.168.1.2"));
		channelEntities.add(new ChannelEntity(3, "啦啦", "192.168.1.3"));
		channelEntities.add(new ChannelEntity(4, "呼呼", "192.168.1.4"));
		channelEntities.add(new ChannelEntity(5, "咳咳", "192.168.1.5"));
		// The raw list is cast to List<ChannelEntity>, so it must hold only ChannelEntity objects;
		// ids become text through id + "", for example 3 becomes "3".
		for (ChannelEntity channelEntity : (List<ChannelEntity>) channelEntities) {
			displayList.add(new ChannelItem(channelEntity.id + "", channelEntity.name, channelEntity.ip));
		}
		channelAdapter.setChannelList(displayList);
	}

	/**
	 * 设备列表菜单
	 */
	private void showDeviceMenu() {
		tvId.setText(R.string.channel_num);
		tvName.setText(R.string.channel_ip);
		tvIp.setText(R.string.channel_port);

		menuItems.clear();

		menuItems.add("添加");

		PopupList.getInstance().initPopupList(activityContext, listView, menuItems, new DeviceMenuCallback(this));
	}

	/**
	 * 加载设备数据
	 */
	private void loadDeviceData() {
		// TODO:去掉假数据
		for (int i = 0; i < 10; i++) {
			// Builds ten entries; for i = 2 this gives id 2, port "8082" and IP 192.168.0.3.
			ChannelEntity entity = new ChannelEntity();
			entity.id = i;
			entity.port = "808" + i;
			entity.ip = "192.168.0." + (i + 1);
			deviceEntities.add(entity);
		}
		for (ChannelEntity channelEntity : (List<ChannelEntity>) deviceEntities) {
			// Columns shift here: id, then the IP in the name slot and the port in the ip slot,
			// matching the headers set in showDeviceMenu.
			displayList.add(new ChannelItem(channelEntity.id + "", channelEntity.ip, channelEntity.port));
		}
		channelAdapter.setChannelList(displayList);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();

		// Headers and menu are set before any rows are loaded into the adapter.
		if (fragmentType == TYPE_FRAGMENT_CHANNEL) {
			showChannelMenu();
			loadChannelData();
		} else {
			showDeviceMenu();
			loadDeviceData();
		}
	}

	public ChannelAndDeviceListFragment() {
	}

	/**
	 * With this constructor only the type is set; the platform recreates fragments through the
	 * no-argument constructor, which leaves fragmentType at TYPE_FRAGMENT_CHANNEL.
	 */
	@SuppressLint("ValidFragment")
	public ChannelAndDeviceListFragment(int fragmentType) {
		this.fragmentType = fragmentType;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so no container layout params are applied to the root view.
		rootView = inflater.inflate(R.layout.fragment_channel, null);
		return rootView;
	}

	/**
	 * 通道列表适配器
	 *
	 */
	public class ChannelListAdapter extends BaseAdapter {
		private List channels = new ArrayList<>();
		Context context;

		public ChannelListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int i) {
			return channels.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ChannelViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered for reuse, and
			// its holder is stored in the tag so later passes skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_list, null);
				convertView.setTag(holder = new ChannelViewHolder(convertView));
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
			}

			// Every element must be a ChannelItem, or this cast fails.
			holder.tvId.setText(((ChannelItem) channels.get(i)).id);
			holder.tvName.setText(((ChannelItem) channels.get(i)).name);
			holder.tvIp.setText(((ChannelItem) channels.get(i)).ip);

			return convertView;
		}

		/**
		 * Keeps the given list object itself, then asks the attached ListView to redraw.
		 */
		public void setChannelList(List channelList) {
			this.channels = channelList;
			ChannelListAdapter.this.notifyDataSetChanged();
		}

		/**
		 * Caches the row's TextViews so getView avoids repeated findViewById calls;
		 * RecyclerView.ViewHolder serves only as a base class that stores the item view.
		 */
		private class ChannelViewHolder extends RecyclerView.ViewHolder {
			private View contentView;
			private TextView tvId;
			private TextView tvName;
			private TextView tvIp;

			public ChannelViewHolder(View itemView) {
				super(itemView);

				tvId = (TextView) itemView.findViewById(R.id.tv_id);
				tvIp = (TextView) itemView.findViewById(R.id.tv_ip);
				tvName = (TextView) itemView.findViewById(R.id.tv_name);
				contentView = itemView.findViewById(R.id.content_view);
			}
		}
	}

}
