/*
 * Asks a location service for the current address by broadcast and, when the reply arrives, opens
 * the map screen with it. A click or start() sends the request; the receiver is registered before
 * the broadcast goes out so the reply is caught, and it unregisters itself after the first reply.
 * One map entity, given or newly made if null, is shared by all requests and keeps the last
 * address received.
 */
package com.gallatix.bank.module.even;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.baiduMap.MapEntity;
import com.gallatix.bank.module.baidumap.MapActivity;
import com.gallatix.bank.module.server.LocServer;

import java.io.Serializable;

public class MapLocationHandler implements View.OnClickListener{
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	private Context context;
	private MapEntity entity;
	
	public MapLocationHandler(Context context, MapEntity entity) {
		super();
		this.context = context;
		if (entity == null) {
			this.entity = new MapEntity();
		}else
			this.entity = entity;
	}
	
	@Override
	public void onClick(View v) {
		sendLocRequest();
	}
	
	public void start() {
		sendLocRequest();
	}

	private void sendLocRequest() {
		registerLocReceiver();
		Intent intent = new Intent();
		intent.setAction(LocServer.requestAction);
		context.sendBroadcast(intent);
	}

	AddressReceiver receiver;
	public void registerLocReceiver() {
		// Dropping any earlier receiver keeps at most one registered, so several clicks before a
		// reply still open the map only once.
		unregisterLocReceiver();
		IntentFilter filter = new IntentFilter(LocServer.locAction);
		receiver = new AddressReceiver();
		context.registerReceiver(receiver, filter);
	}

	public void unregisterLocReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}

	}

	class AddressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable data = intent.getSerializableExtra("address");
			if (data != null && data instanceof AddressDetile) {
				AddressDetile detile = (AddressDetile) data;
				entity.setDetile(detile);
			}
			// The map opens even when the reply has no address, using whatever detail the entity
			// already held.
			MapLocationHandler.this.context.startActivity(new Intent(MapLocationHandler.this.context, MapActivity.class).putExtra(MapActivity.EXTRA_MAP_ENTITY,
					entity));
			unregisterLocReceiver();
		}
	}
}
