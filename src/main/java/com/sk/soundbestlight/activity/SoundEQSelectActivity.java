/*
 * Shows two lists, presets and the user's own EQs, both read from SoundBestDatabase, and lets one
 * entry at a time be the applied EQ. Tapping an entry clears every apply flag, marks the tapped
 * entry, saves it with db.updateApply, stores it in SBUtil.sEqData and sends its converted band
 * array to the playback service. Tapping the entry that is already applied clears it everywhere
 * instead. The add button pauses playback and opens SoundTestStepActivity for a result. Any result
 * returning to this screen reloads both lists from the database. The service binding is held from
 * onCreate or onRestart until onStop.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.adapter.ListEQAdapter;
import com.sk.soundbestlight.adapter.ListPresetAdapter;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.service.IMediaPlaybackService;
import com.sk.soundbestlight.util.MusicUtils;
import com.sk.soundbestlight.util.SBUtil;

import java.util.ArrayList;

public class SoundEQSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ServiceConnection {
	private ImageButton btnInfo,btnClose,btnAddEQ;
	private ListView listPre;
	private ListView listEq;
	private ListPresetAdapter mPreAdapter;
	/**
	 * Filled in the same order as mEqAdapter, so a listEq position indexes this list directly. The
	 * same holds for arrayPreset and listPre.
	 */
	public ArrayList<EQData> arrayEQ;
	private ArrayList<EQData> arrayPreset;
	private SoundBestDatabase db;
	private ListEQAdapter mEqAdapter;
	/**
	 * The last band array sent to the service. It is rebuilt on every tap.
	 */
	private int[] arrEq;
	private IMediaPlaybackService mService = null;
	private MusicUtils.ServiceToken mToken;
	
	/**
	 * The service binding starts after the lists are built, so mService stays null until
	 * mServiceConnection connects; a tap before that changes the database and SBUtil.sEqData but
	 * not the service.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_eq_list);
		initView();
	    setEqList();
	    mToken = MusicUtils.bindToService(this, mServiceConnection);
	    // This field is opened after setEqList, which uses its own short-lived instance. It stays
	    // open for onItemClick until onDestroy closes it.
	    db = new SoundBestDatabase(this);
	}
	
	/**
	 * Unbinding here means mService is null until onRestart binds again.
	 */
	public void onStop(){
		MusicUtils.unbindFromService(mToken);
		mService = null;
		super.onStop();
	}
	
	/**
	 * Back from the detail or the test, the screen binds again, so taps reach the service.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mToken = MusicUtils.bindToService(this, mServiceConnection);
	}
	
	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
	
	private void initView(){
		btnInfo = (ImageButton) findViewById(R.id.btn_popup_info);
		btnClose = (ImageButton) findViewById(R.id.btn_popup_close);
		btnAddEQ = (ImageButton) findViewById(R.id.btn_eq_add);
		listPre = (ListView) findViewById(R.id.list_preset);
		listEq = (ListView) findViewById(R.id.list_eq);
		
		btnInfo.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnAddEQ.setOnClickListener(this);
	}
	
	private void setEqList(){
		// This local shadows the field and is closed as soon as both lists are read.
		SoundBestDatabase db = new SoundBestDatabase(this);
	    arrayEQ = db.getEQList();
	    arrayPreset = db.getPresetList();
	    db.close();
	    
	    // New adapters are made on every call, so a reload replaces the list contents rather than
	    // appending to them.
	    mPreAdapter = new ListPresetAdapter(this);
	    mEqAdapter = new ListEQAdapter(this);
	    for(EQData data : arrayPreset){
	    	mPreAdapter.add(data);
	    }
	    for(EQData data : arrayEQ){
	    	mEqAdapter.add(data);
	    }
	    listPre.setAdapter(mPreAdapter);
	    listEq.setAdapter(mEqAdapter);
	    listPre.setOnItemClickListener(this);
	    listEq.setOnItemClickListener(this);
	}
	
	public void onClick(View v) {
		if(v == btnInfo){
			Intent i = new Intent(SoundEQSelectActivity.this,SoundInfoActivity.class);
			startActivity(i);
		}else if(v == btnClose){
			onBackPressed();
		}else if(v == btnAddEQ){
			try {
				// With no bound service (mService null), no pause is sent. A RemoteException is
				// only logged, so the test screen opens either way.
				if (mService != null && mService.isPlaying()) {
					mService.pause();						
				}	
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			Intent i = new Intent(SoundEQSelectActivity.this,SoundTestStepActivity.class);
			// Request code 2. onActivityResult does not check the code and reloads for any result.
			startActivityForResult(i,2);	
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
		if(parent == listPre){
			// The applied entry is read from the database, not from the in-memory flags, and is
			// matched by id. For example, if the stored entry has id 5 and the tapped preset has
			// id 5, the entry is cleared. Any other id makes the tapped one applied.
			EQData aeq = db.getApplyEQ();
			// tapping the applied EQ again clears it
			if (aeq!=null && aeq.getId() == arrayPreset.get(position).getId()) {
				arrayPreset.get(position).setApply( false );
				db.updateApply(null);
				SBUtil.sEqData=null;
				// With null, convertEQArray builds the array for "no EQ". It is sent with false so
				// the service turns the equalizer off.
				arrEq = SBUtil.convertEQArray(SoundEQSelectActivity.this, null);
				try {
					if (mService != null) mService.setEqualizer(arrEq, false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				// Both lists are cleared, not just this one, so at most one item across presets
				// and user EQs shows as applied, matching the single entry db.updateApply stores.
				for(int i=0;i<arrayPreset.size();i++){
					arrayPreset.get(i).setApply(false);
				}
				for(int i=0;i<arrayEQ.size();i++){
					arrayEQ.get(i).setApply(false);
				}
				arrayPreset.get(position).setApply( true );
				db.updateApply(arrayPreset.get(position));
				SBUtil.sEqData = arrayPreset.get(position);
				arrEq = SBUtil.convertEQArray(SoundEQSelectActivity.this, arrayPreset.get(position));
				try {
					if (mService != null) mService.setEqualizer(arrEq, true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}else if(parent == listEq){				
			// Same toggle as for presets. Here the position indexes arrayEQ.
			EQData aeq = db.getApplyEQ();

			// tapping the applied EQ again clears it
			if (aeq!=null && aeq.getId() == arrayEQ.get(position).getId()){
				arrayEQ.get(position).setApply( false );
				db.updateApply(null);
				SBUtil.sEqData=null;
				arrEq = SBUtil.convertEQArray(SoundEQSelectActivity.this, null);
				try {
					if (mService != null) mService.setEqualizer(arrEq, false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				for(int i=0;i<arrayPreset.size();i++){
					arrayPreset.get(i).setApply(false);
				}
				for(int i=0;i<arrayEQ.size();i++){
					arrayEQ.get(i).setApply(false);
				}
				arrayEQ.get(position).setApply( true );
				db.updateApply(arrayEQ.get(position));
				SBUtil.sEqData = arrayEQ.get(position);
				arrEq = SBUtil.convertEQArray(SoundEQSelectActivity.this, arrayEQ.get(position));
				try {
					if (mService != null) mService.setEqualizer(arrEq, true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}	
		// Both adapters are refreshed because a tap in either list can change flags in both.
		mPreAdapter.notifyDataSetChanged();
		mEqAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The list position goes out as KEY_EQINDEX with request code 1. Whatever the detail screen
	 * returns, onActivityResult reloads the lists.
	 */
	public void changeEQDetail(int pos){
		Intent i = new Intent(SoundEQSelectActivity.this,SoundEQDetailActivity.class);
		i.putExtra(SBPConst.KEY_EQINDEX, pos);
		startActivityForResult(i, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload ignores requestCode and resultCode, so EQs added or edited by the test or
		// detail screens appear on return.
		setEqList();
		mEqAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The activity's own ServiceConnection methods are not the binding used; mServiceConnection is
	 * what is passed to bindToService.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
	}
	
	public void onServiceDisconnected(ComponentName name) {
		finish();
	}
	
	/**
	 * This is the connection actually bound. Clearing mService on disconnect makes every service
	 * call above skip through its null check.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName classname, IBinder obj)
	    {
	        mService = IMediaPlaybackService.Stub.asInterface(obj);
	    }
	    public void onServiceDisconnected(ComponentName classname) {
	        mService = null;
	    }
	};
}
