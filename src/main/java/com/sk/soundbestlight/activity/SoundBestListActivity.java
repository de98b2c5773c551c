/*
 * Shows the device's songs in nine list modes (all songs, folders, artists, albums and the
 * drill-down lists under them) and hands the chosen list to the playback service. onCreate binds
 * to the service and starts GetList, which reads the songs and groups them into artist, album and
 * folder maps off the main thread. When that finishes it posts message 0 to mHandler, which shows
 * the full list and opens the first EQ setup screen when no EQ is saved. Each set*List method sets
 * mListType, refills one adapter, sets mTempList and calls setVisibleList, so only the ListView at
 * index mListType shows. Tapping a song makes mTempList SBUtil.mPlayingList, sets SBUtil.sCurrent
 * and calls MusicUtils.playAll; tapping a group row opens the next level down.
 */
package com.sk.soundbestlight.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.soundbestlight.R;
import com.sk.soundbestlight.adapter.AlbumAdapter;
import com.sk.soundbestlight.adapter.AlbumSongAdapter;
import com.sk.soundbestlight.adapter.ArtistAdapter;
import com.sk.soundbestlight.adapter.ArtistAlbumAdapter;
import com.sk.soundbestlight.adapter.ArtistAlbumSongAdapter;
import com.sk.soundbestlight.adapter.ArtistAllSongAdapter;
import com.sk.soundbestlight.adapter.FolderAdapter;
import com.sk.soundbestlight.adapter.SongAdapter;
import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.AlbumData;
import com.sk.soundbestlight.data.ArtistData;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.data.FolderData;
import com.sk.soundbestlight.data.MP3Data;
import com.sk.soundbestlight.db.SoundBestDatabase;
import com.sk.soundbestlight.service.IMediaPlaybackService;
import com.sk.soundbestlight.service.MediaPlaybackService;
import com.sk.soundbestlight.util.MusicUtils;
import com.sk.soundbestlight.util.SBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/** 곡 목록을 보여주는 화면
 * 
 */
public class SoundBestListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, MusicUtils.Defs, ServiceConnection {
	
	/**
	 * The TYPE values double as indexes into mListResId and mListArray, so their order must match
	 * the order of the ids in mListResId; getType also returns them as category codes.
	 */
	public static final int TYPE_SONG = 0;
	public static final int TYPE_FOLDER = 1;
	public static final int TYPE_FOLDER_SONG = 2;
	public static final int TYPE_ARTIST = 3;
	public static final int TYPE_ARTIST_ALBUM = 4;
	public static final int TYPE_ARTIST_ALLSONG = 5;
	public static final int TYPE_ARTIST_ALBUM_SONG = 6;
	public static final int TYPE_ALBUM = 7;
	public static final int TYPE_ALBUM_SONG = 8;
	
	/**
	 * Index of the list now on screen; it starts at TYPE_SONG, so setListViews shows the song list
	 * first, empty until loading ends.
	 */
	private int mListType = TYPE_SONG; // layout
	private String mFolderPath = ""; // 폴더 경로를 받음
	private String mArtist = ""; // 아티스트를 받음
	private String mArtistAlbum = ""; // 아티스트의 앨범을 받는다.
	
	/**
	 * Position of the last tapped folder, artist or album row; setFolderList, setArtistList and
	 * setAlbumList scroll back to it with setSelection, and the menu buttons zero it first so a
	 * new list opens at the top.
	 */
	private int mPrevIndex; // prev Index
	/**
	 * Set by the first back press on a top-level list and cleared by any click or row tap; a
	 * second back press while it is true pauses playback and leaves.
	 */
	private boolean isBack; //back 버튼
	private boolean isRing;
	
	private TextView mTitleView; //타이틀 텍스트
	/**
	 * Title string resource of the current top-level list; onActivityResult uses it as the default
	 * when the EQ screen returns no "title" extra, which reloads the same list.
	 */
	private int mTitleId; //설정될 타이틀값의 id를 가짐

	private ImageButton mSongListView; //song list 이동 버튼
	private ImageButton mFolderView; //folder list 이동 버튼
	private ImageButton mMyEQView; //My EQ 이동 버튼
	private ImageButton mAlbumView; //앨범 이동 버튼
	private ImageButton mArtistView; //아티스트 이동 버튼
	private ImageView mBtnPlayerView; //player 이동 버튼
	
	private ImageButton mBackBtn; // 백 버튼
	
	/**
	 * Header rows; onItemClick tells them apart from song rows by comparing the clicked view
	 * against these references.
	 */
	private View mShuffleSongBtn; // 곡 목록에서의 shuffle
	private View mShuffleFolderBtn; // 폴더 전체 곡 목록에서의 shuffle
	private View mShuffleArtistAllBtn; // 아티스트 전체 곡 목록에서의 shuffle
	
	private View mAllSongBtn; // 아티스트의 앨범 목록에서 나타나는 all 버튼
	
	private View mArtistAlbumInfoBtn; // 아티스트 앨범 곡 목록에서 나타나는 info 버튼
	private View mAlbumInfoBtn; //앨범 곡 목록에서 나타나는 info 버튼

	// 전체 곡 목록
	private ArrayList<MP3Data> mFullList;
	// 각각 선별된 index별 곡 목록
	private ArrayList<MP3Data> mTempList;

	private LinearLayout layout_list; // 리스트 영역
	private LinearLayout layout_nomusic; // no musics

	// 전체 곡 목록의 어댑터
	private SongAdapter mSongAdapter;
	// 폴더의 어댑터
	private FolderAdapter mFolderAdapter;
	// 앨범의 어댑터
	private AlbumAdapter mAlbumAdapter;
	// 아티스트의 어댑터
	private ArtistAdapter mArtistAdapter;
	// 아티스트의 하위 앨범 리스트 어댑터
	private ArtistAlbumAdapter mArtistAlbumAdapter;
	// 아티스트의 앨범 곡 목록 어댑터
	private ArtistAlbumSongAdapter mArtistAlbumSongAdapter;
	// 아티스트의 전체 곡 목록 어댑터
	private ArtistAllSongAdapter mArtistAllSongAdapter;
	// 앨범 곡 목록 어댑터
	private AlbumSongAdapter mAlbumSongAdapter;
	
	// 리스트 설정
	private ListView[] mListArray = null;
	/**
	 * Ids in TYPE order: element i is the ListView for list type i, nine in all, matching the
	 * array size in setListViews.
	 */
	private int[] mListResId = {R.id.LIST_SONG, R.id.LIST_FOLDER, R.id.LIST_FOLDER_DETAIL, 
								R.id.LIST_ARTIST, R.id.LIST_ARTIST_ALBUM, R.id.LIST_ARTIST_ALBUM_ALLSONG, R.id.LIST_ARTIST_ALBUM_SONG,
								R.id.LIST_ALBUM, R.id.LIST_ALBUM_SONG};
	
	// album map
	private LinkedHashMap<String, ArrayList<MP3Data>> mAlbumMap;
	// folder map
	private LinkedHashMap<String, ArrayList<MP3Data>> mFolderMap;
	// artist map
	private LinkedHashMap<String, LinkedHashMap<String, ArrayList<MP3Data>>> mArtistMap;
	
	/**
	 * Token from MusicUtils.bindToService, kept so onDestroy can release the same binding.
	 */
	private MusicUtils.ServiceToken mToken;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		
		// 기기 사이즈 확인
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Log.e("Device Size", "width : " + display.getWidth() + " / height : " + display.getHeight());
		
		// Either dimension equal to 1280 marks the device as large, so a 1280 by 800 screen counts
		// in both orientations; ISLARGE is only set to true here, never reset.
		if (display.getWidth() == 1280 || display.getHeight() == 1280) {
			SBPConst.ISLARGE = true; // large device
		} 
		
		// Binds with this activity as the ServiceConnection, so losing the service later finishes
		// this screen.
		mToken = MusicUtils.bindToService(this, this);
		// getList returns at once. onPostExecute runs on the main thread, which is busy until
		// onCreate returns, so initViews below always finishes before message 0 touches the views.
		getList(); // read music musics
		
		initViews(); // init views
	}

	@Override
	public void onDestroy() {
		// Unbinds only when bindToService returned a token.
		if (mToken != null) {
			MusicUtils.unbindFromService(mToken);
		}
		
		super.onDestroy();
	}
	
	public void getList() {
		// Each call runs a new task, which replaces mFullList and all three maps.
		new GetList().execute();
	}
	
	// music list 읽는 async task
	private class GetList extends AsyncTask<String, Void, Void> {
		/**
		 * Built when the task object is created, with the activity as its context.
		 */
		private ProgressDialog mDialog = new ProgressDialog(SoundBestListActivity.this);
		
		@Override
		protected void onPreExecute() {
			mDialog.setMessage(getString(R.string.load_db));
			// Not cancelable, so the lists can't be used while the maps are still being built.
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs on a worker thread; mFullList and the maps are written here and read on the
			// main thread only after onPostExecute.
			mFullList = SBUtil.updateMP3(SoundBestListActivity.this);
			
			getMP3();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Closes the dialog, then hands the rest of start-up to mHandler's message 0, which
			// fills the song list and checks the saved EQ state.
			mDialog.dismiss();
			
			// handler -> init view
			mHandler.sendEmptyMessage(0);
		}
	};
	
	// init all views
	private void initViews() {
		// The two layouts that mHandler swaps when no songs were found.
		layout_list = (LinearLayout)findViewById(R.id.layout_list);
		layout_nomusic = (LinearLayout)findViewById(R.id.layout_no_music);
		
		mTitleView = (TextView)findViewById(R.id.TEXT_TITLE);
		mSongListView = (ImageButton)findViewById(R.id.MENU_SONG_LIST);
		mFolderView = (ImageButton)findViewById(R.id.MENU_FOLDER_LIST);
		mMyEQView = (ImageButton)findViewById(R.id.MENU_MY_EQ);
		mAlbumView = (ImageButton)findViewById(R.id.MENU_ALBUM);
		mArtistView = (ImageButton)findViewById(R.id.MENU_ARTIST);
		mBtnPlayerView = (ImageView)findViewById(R.id.BUTTON_CHANGE_PLAYER);
		mBackBtn = (ImageButton)findViewById(R.id.BUTTON_BACK);
		
		// set listviews setting
		setListViews();
		// set adapters
		setAdapters();
		// set listeners
		setClickListeners();
		
		// A caller may pass a title string resource in the "title" extra; without it the full-list
		// title shows. Only the text is set here; the list stays empty until message 0 runs
		// setFullList.
		mTitleId = getIntent().getIntExtra("title", R.string.full_list);
		mTitleView.setText(mTitleId);
		
		mTitleView.setSelected(true);
		
		// Highlights the song list button to match the list shown first.
		setMenuSelected(R.id.MENU_SONG_LIST);
	}
	
	// set listview objects, 
	private void setListViews() {
		// Created once; a second call reuses the array and finds the same ListViews again.
		if (mListArray == null) {
			mListArray = new ListView[9];
		}
		
		// shuffle btn
		mShuffleSongBtn = getLayoutInflater().inflate(R.layout.item_list_shuffle, null, false);
		mShuffleFolderBtn = getLayoutInflater().inflate(R.layout.item_list_shuffle, null, false);
		mShuffleArtistAllBtn = getLayoutInflater().inflate(R.layout.item_list_shuffle, null, false);
		// all song btn
		mAllSongBtn = getLayoutInflater().inflate(R.layout.item_header_allsongs, null, false);
		// album info btn
		mArtistAlbumInfoBtn = getLayoutInflater().inflate(R.layout.item_header_artist_album, null, false);
		mAlbumInfoBtn = getLayoutInflater().inflate(R.layout.item_header_artist_album, null, false);
		
		// Each header is inflated on its own because one View can have only one parent, so the
		// three shuffle headers are separate copies of one layout.
		for (int i = 0; i < mListArray.length; i++) {
			// A list with a header reports its first data row at position 1, which is why
			// onItemClick subtracts one for those types; the folder, artist and album lists have
			// no header and use positions as they are.
			mListArray[i] = (ListView) findViewById(mListResId[i]);
			mListArray[i].setDivider(null);
			
			// shuffle btn add
			if (i == TYPE_SONG) {
				mListArray[i].addHeaderView(mShuffleSongBtn);
			} else if (i == TYPE_FOLDER_SONG) {
				mListArray[i].addHeaderView(mShuffleFolderBtn);
			} else if (i == TYPE_ARTIST_ALLSONG) {
				mListArray[i].addHeaderView(mShuffleArtistAllBtn);
			} else if (i == TYPE_ARTIST_ALBUM) {
				mListArray[i].addHeaderView(mAllSongBtn);
			} else if (i == TYPE_ARTIST_ALBUM_SONG) {
				mListArray[i].addHeaderView(mArtistAlbumInfoBtn);
			} else if (i == TYPE_ALBUM_SONG) {
				mListArray[i].addHeaderView(mAlbumInfoBtn);
			}
			
			// All nine lists share onItemClick, which branches on mListType rather than on which
			// ListView fired.
			mListArray[i].setOnItemClickListener(this);
		}  
		
		// Shows the list for the initial mListType.
		setVisibleList();
	}
	
	// list view visible setting
	private void setVisibleList() {
		for (int i = 0; i < mListArray.length; i++) {
			// After this loop exactly one list, the one at index mListType, is visible.
			if (i != mListType) {
				mListArray[i].setVisibility(View.INVISIBLE); 
			} else {
				mListArray[i].setVisibility(View.VISIBLE); 
			}
		}
	}
	
	// adapter setting for each list types
	private void setAdapters() {
		// Each adapter is created once here, then cleared and refilled whenever its list is shown.
		mSongAdapter = new SongAdapter(this);

		mFolderAdapter = new FolderAdapter(this);
		
		mAlbumAdapter = new AlbumAdapter(this);
		
		mArtistAdapter = new ArtistAdapter(this);

		mArtistAlbumAdapter = new ArtistAlbumAdapter(this);

		mArtistAlbumSongAdapter = new ArtistAlbumSongAdapter(this);

		mArtistAllSongAdapter = new ArtistAllSongAdapter(this);
		
		mAlbumSongAdapter = new AlbumSongAdapter(this);
	}

	// set listeners
	private void setClickListeners() {
		mSongListView.setOnClickListener(this);
		mAlbumView.setOnClickListener(this);
		mArtistView.setOnClickListener(this);
		mFolderView.setOnClickListener(this);
		mMyEQView.setOnClickListener(this);
		mBtnPlayerView.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click cancels a pending back-to-exit.
		isBack = false;
		
		switch (v.getId()) {
		case R.id.MENU_SONG_LIST:
			// Menu buttons zero mPrevIndex so the chosen list opens at its top row.
			mPrevIndex = 0;
			setFullList();
			setMenuSelected(v.getId());
			break;
		case R.id.MENU_FOLDER_LIST:
			mPrevIndex = 0;
			setFolderList();
			setMenuSelected(v.getId());
			break;
		case R.id.MENU_MY_EQ:
			Intent intent = new Intent(this, SoundEQSelectActivity.class);
			// Request code 1; onActivityResult switches to the list named by the returned "title".
			startActivityForResult(intent, 1);
			break;
		case R.id.MENU_ARTIST:
			mPrevIndex = 0;
			setArtistList();
			setMenuSelected(v.getId());
			break;
		case R.id.MENU_ALBUM:
			mPrevIndex = 0;
			setAlbumList();
			setMenuSelected(v.getId());
			break;
		case R.id.BUTTON_BACK:
			// Maps each sub-list to its parent list. On top-level lists the button is hidden, and
			// no branch matches.
			if (mListType == SoundBestListActivity.TYPE_ALBUM_SONG) {
				mPrevIndex = 0;
				setAlbumList();
				setMenuSelected(R.id.MENU_ALBUM);
			} else if (mListType == SoundBestListActivity.TYPE_ARTIST_ALBUM) {
				mPrevIndex = 0;
				setArtistList();
				setMenuSelected(R.id.MENU_ARTIST);
			} else if (mListType == SoundBestListActivity.TYPE_ARTIST_ALLSONG) {
				// mPrevIndex is not zeroed here because setArtistAlbumList never reads it.
				setArtistAlbumList(mArtist);
				setMenuSelected(R.id.MENU_ARTIST);
			} else if (mListType == SoundBestListActivity.TYPE_ARTIST_ALBUM_SONG) {
				mPrevIndex = 0;
				setArtistAlbumList(mArtist);
				setMenuSelected(R.id.MENU_ARTIST);
			} else if (mListType == SoundBestListActivity.TYPE_FOLDER_SONG) {
				mPrevIndex = 0;
				setFolderList();
				setMenuSelected(R.id.MENU_FOLDER_LIST);
			}
			break;
		case R.id.BUTTON_CHANGE_PLAYER:
			// Opens the player screen.
			Context c = v.getContext();
			c.startActivity(new Intent(c, SoundBestPlayActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		// Any row tap cancels a pending back-to-exit.
		isBack = false;
		
		// 곡 선택이면 -> play
		if (mListType == SoundBestListActivity.TYPE_SONG ||
				mListType == SoundBestListActivity.TYPE_ALBUM_SONG ||
				mListType == SoundBestListActivity.TYPE_ARTIST_ALBUM_SONG ||
				mListType == SoundBestListActivity.TYPE_FOLDER_SONG ||
				mListType == SoundBestListActivity.TYPE_ARTIST_ALLSONG) {
			// play all; an album info header plays nothing, so it leaves the playing list
			if ((view != mArtistAlbumInfoBtn) && (view != mAlbumInfoBtn))
				SBUtil.mPlayingList = mTempList;
			
			// Header views come back from the list as the clicked view. The three shuffle headers
			// start playback at position 0, and the service's shuffle mode is set by a separate
			// bind that ends itself once it connects, leaving mToken to the screen's own binding.
			if (view == mShuffleSongBtn || view == mShuffleFolderBtn || view == mShuffleArtistAllBtn) {
				Log.e("Shuffle", "Click");
				SBUtil.sCurrent = 0;
				bindService(new Intent(this, MediaPlaybackService.class), autoshuffle, 0);
			} else {
				if (mListType == TYPE_ARTIST_ALBUM_SONG) {
					
					if (view != mArtistAlbumInfoBtn) {
						// Position minus one skips the info header. A null item or a row whose
						// isTitle() is true returns before playAll, so the playing list has
						// already become mTempList but nothing starts.
						MP3Data selData = mArtistAlbumSongAdapter.getItem(index - 1);
						
						if (selData != null) {
							if (selData.isTitle()) {
								return;
							}
							
							// The tapped song is found by reference in the playing list rather
							// than by index - 1, so sCurrent names that same MP3Data even if
							// adapter positions and list positions differ; with no match sCurrent
							// keeps its old value.
							for (int i = 0; i < SBUtil.mPlayingList.size(); i++) {
								MP3Data data = SBUtil.mPlayingList.get(i);
								if (data == mArtistAlbumSongAdapter.getItem(index - 1)) {
									SBUtil.sCurrent = i;
									break;
								}
							} 
						} else {
							return;
						}
					} 
				} else if (mListType == TYPE_SONG || mListType == TYPE_FOLDER_SONG || mListType == TYPE_ARTIST_ALLSONG) {
					// These adapters were filled from mTempList in order, behind a header at
					// position 0, so tapping position 3 starts the third song at sCurrent 2.
					SBUtil.sCurrent = index - 1;
				} else if (mListType == TYPE_ALBUM_SONG) {
					if (view != mAlbumInfoBtn) {
						// A tap on the info header leaves sCurrent as it was.
						SBUtil.sCurrent = index - 1;
					} 
				} else {
					SBUtil.sCurrent = index;
				}
			} 
			if ((view != mArtistAlbumInfoBtn) && (view != mAlbumInfoBtn)) {
				// Playback starts for song rows and shuffle headers, never for the two info
				// headers.
				MusicUtils.playAll(this);
			}
			
			// Song lists end here, so their taps never fall into the group navigation below.
			return;
		}
		
		// folder select
		if (mListType == SoundBestListActivity.TYPE_FOLDER) {
			// The folder list has no header, so the position is the adapter index itself; it is
			// also kept for scrolling back later.
			mPrevIndex = index;
			FolderData folder = mFolderAdapter.getItem(index);
			mFolderPath = folder.getFolderpath();
			setFolderSongList(folder.getFolderpath(), folder.getFolderName());
		} else if (mListType == SoundBestListActivity.TYPE_ARTIST) {
			mPrevIndex = index;
			ArtistData artist = mArtistAdapter.getItem(index);
			mArtist = artist.getArtist();
			setArtistAlbumList(artist.getArtist());
		} else if (mListType == SoundBestListActivity.TYPE_ARTIST_ALBUM) {
			mPrevIndex = index;
			
			// Reads the title text, which setArtistAlbumList set to the artist name.
			if (view == mAllSongBtn) {
				mArtist = mTitleView.getText().toString();
				setArtistAllList(mArtist);
			} else {
				// Position minus one skips the "all songs" header.
				AlbumData album = mArtistAlbumAdapter.getItem(index - 1);
				mArtist = album.getArtist();
				mArtistAlbum = album.getAlbum();
				
				// album.getArtist() is the artist name setArtistAlbumList gave each row, so
				// mArtist still names the artist shown; the song list is looked up by both artist
				// and album.
				setArtistAlbumSongList(album);
			}
		} else if (mListType == SoundBestListActivity.TYPE_ALBUM) {
			mPrevIndex = index;
			// The album list has no header, so the position is the adapter index itself.
			AlbumData album = mAlbumAdapter.getItem(index);
			
			// Album songs are looked up by album name alone, through mAlbumMap.
			setAlbumSongList(album);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			//myEQ Select clicked
			if (resultCode == RESULT_OK) {
				// Without a "title" extra the current list's title is used, so that list is
				// rebuilt; an id matching no branch changes nothing.
				int id = data.getIntExtra("title", mTitleId);
				
				if (id == R.string.full_list) {
					setFullList();
					setMenuSelected(R.id.MENU_SONG_LIST);
				} else if (id == R.string.album_list) {
					mPrevIndex = 0;
					setAlbumList();
					setMenuSelected(R.id.MENU_ALBUM);
				} else if (id == R.string.artist) {
					mPrevIndex = 0;
					setArtistList();
					setMenuSelected(R.id.MENU_ARTIST);
				} else if (id == R.string.folder_list) {
					// Unlike the album and artist cases, mPrevIndex is kept, so the folder list
					// scrolls to the last tapped folder.
					setFolderList();
					setMenuSelected(R.id.MENU_FOLDER_LIST);
				}
			}
		} else if (requestCode == 2) {
			//첫번째 설정화면에서 저장없이 끝냈을때 -> 앱을 종료시키기 위해서
			SoundBestDatabase db = new SoundBestDatabase(this);
			// Request code 2 comes from the first EQ setup screen. Whatever its result code, if
			// the database still holds no EQ afterwards, the activity finishes.
			ArrayList<EQData> arrayEQ = db.getEQList();
			
			db.close();
			
			if (arrayEQ.size() == 0) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// back button clicked
		
		if (mListType == SoundBestListActivity.TYPE_ALBUM_SONG) {
			// Hardware back mirrors BUTTON_BACK but neither zeroes mPrevIndex nor updates the menu
			// highlight, so the album or folder list scrolls to the row last tapped.
			setAlbumList();
		} else if (mListType == SoundBestListActivity.TYPE_ARTIST_ALBUM) {
			setArtistList();
		}  else if (mListType == SoundBestListActivity.TYPE_ARTIST_ALLSONG) {
			setArtistAlbumList(mArtist);
		} else if (mListType == SoundBestListActivity.TYPE_ARTIST_ALBUM_SONG) {
			setArtistAlbumList(mArtist);
		}  else if (mListType == SoundBestListActivity.TYPE_FOLDER_SONG) {
			setFolderList();
		} else {
			// Two-step exit on top-level lists: the first press only shows a toast.
			if (!isBack) {
				Toast.makeText(this, R.string.back_text, Toast.LENGTH_SHORT).show();
				isBack = true;
			} else {
				try {
					// Playback is paused before the activity closes; a RemoteException is only
					// printed and the back press still goes on.
					MusicUtils.sService.pause();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				super.onBackPressed();
			}
		}
	}
	
	// 메뉴버튼 셀렉트를 설정한다.
	private void setMenuSelected(int button) {
		// Exactly one of the four menu buttons ends up selected; an id other than these four
		// clears all of them.
		if (button == R.id.MENU_SONG_LIST) {
			mSongListView.setSelected(true);
		} else {
			mSongListView.setSelected(false);
		}
		
		if (button == R.id.MENU_FOLDER_LIST) {
			mFolderView.setSelected(true);
		} else {
			mFolderView.setSelected(false);
		}
		
		if (button == R.id.MENU_ARTIST) {
			mArtistView.setSelected(true);
		} else {
			mArtistView.setSelected(false);
		}
		
		if (button == R.id.MENU_ALBUM) {
			mAlbumView.setSelected(true);
		} else {
			mAlbumView.setSelected(false);
		}
	}
	
	// 전체 곡 리스트 설정
	private void setFullList() {
		mListType = SoundBestListActivity.TYPE_SONG;
		mTitleId = R.string.full_list;
		mTitleView.setText(mTitleId);
		
		// The same list object, not a copy, so a song tap makes the full list itself the playing
		// list.
		mTempList = mFullList;
		
		mSongAdapter.clear();
		
		// mFullList is null or empty when nothing was loaded, and the adapter then stays empty.
		if (mTempList != null && mTempList.size() != 0) {
			for (MP3Data file : mTempList) {
				mSongAdapter.add(file);
			}
		}
		mListArray[mListType].setAdapter(mSongAdapter);
		
		setVisibleList();
		// Top-level lists hide the back button and sub-lists show it.
		mBackBtn.setVisibility(View.INVISIBLE);
	}
	
	// 폴더 리스트 설정
	private void setFolderList() {
		mListType = SoundBestListActivity.TYPE_FOLDER;
		mTitleId = R.string.folder_list;
		mTitleView.setText(mTitleId);
		
		mFolderAdapter.clear();
		
		// One row per distinct directory path, in the order getMP3 first met each path.
		for (String folder : mFolderMap.keySet()) {
			String folderName = "";
			ArrayList<MP3Data> list = mFolderMap.get(folder);
			int total = list.size();
			
			// folder name 만들기
			for (MP3Data mp3 : list) {
				// The display name comes from the first song with a non-null directory name; if
				// there is none it stays "".
				if (mp3.getDirName() != null) {
					folderName = mp3.getDirName();
					break;
				}
			}
			
			FolderData data = new FolderData(folder, folderName, total);
			mFolderAdapter.add(data);
		}
		
		// 폴더 명으로 정렬하는 comparator
		Comparator<FolderData> comparator = new Comparator<FolderData>() {
			@Override
			public int compare(FolderData object1, FolderData object2) {
				String name1 = object1.getFolderName();
				String name2 = object2.getFolderName();
				
				if (name1 != null && name2 != null) {
					return name1.compareTo(name2);
				}
				
				// When either name is null, the first argument is ordered first.
				return -1;
			}
		};
		
		mFolderAdapter.sort(comparator);
		
		mListArray[mListType].setAdapter(mFolderAdapter);
		// Scrolls back to the row in mPrevIndex, which is 0 after a menu button.
		mListArray[mListType].setSelection(mPrevIndex);
		
		// set invisible
		setVisibleList();
		mBackBtn.setVisibility(View.INVISIBLE);
	}
	
	// 아티스트 리스트
	private void setArtistList() {
		mListType = SoundBestListActivity.TYPE_ARTIST;
		mTitleId = R.string.artist;
		mTitleView.setText(mTitleId);
		
		mArtistAdapter.clear();
		
		for (String artist : mArtistMap.keySet()) {
			int total = 0;
			
			LinkedHashMap<String, ArrayList<MP3Data>> map = mArtistMap.get(artist);
			
			for (String album : map.keySet()) {
				// Adds up the songs of every album, so albums of 3 and 2 songs give a count of 5.
				total += map.get(album).size();
			}
			
			ArtistData data = new ArtistData(artist, total);
			mArtistAdapter.add(data);
		}
		
		// 아티스트 명으로 정렬하는 comparator
		Comparator<ArtistData> comparator = new Comparator<ArtistData>() {
			@Override
			public int compare(ArtistData object1, ArtistData object2) {
				String name1 = object1.getArtist();
				String name2 = object2.getArtist();
				
				if (name1 != null && name2 != null) {
					return name1.compareTo(name2);
				}
				
				return -1;
			}
		};
		mArtistAdapter.sort(comparator);
		
		mListArray[mListType].setAdapter(mArtistAdapter);
		mListArray[mListType].setSelection(mPrevIndex);
		
		// set invisible
		setVisibleList();
		mBackBtn.setVisibility(View.INVISIBLE);
	}
	
	// 앨범 리스트
	private void setAlbumList() {
		mListType = SoundBestListActivity.TYPE_ALBUM;
		mTitleId = R.string.album_list;
		mTitleView.setText(mTitleId);
		
		mAlbumAdapter.clear();
		
		// Keys are album names alone, so same-named albums by different artists share one row.
		for (String album : mAlbumMap.keySet()) {
			ArrayList<MP3Data> list = mAlbumMap.get(album);
			
			String artist = "";
			String art = "";
			
			for (MP3Data mp3 : list) {
				// Artist and art come from the first song with a non-empty art path; when no song
				// has art, both stay "".
				if (mp3.getAlbumArt() != null && !mp3.getAlbumArt().equals("")) {
					artist = mp3.getArtist();
					art = mp3.getAlbumArt();
					break;
				}
			}
			
			AlbumData data = new AlbumData(art, album, artist);
			mAlbumAdapter.add(data);
		}
		
		// 앨범 명으로 정렬하는 comparator
		Comparator<AlbumData> comparator = new Comparator<AlbumData>() {
			@Override
			public int compare(AlbumData object1, AlbumData object2) {
				String name1 = object1.getAlbum();
				String name2 = object2.getAlbum();
				
				if (name1 != null && name2 != null) {
					return name1.compareTo(name2);
				}
				
				return -1;
			}
		};
		mAlbumAdapter.sort(comparator);
		
		mListArray[mListType].setAdapter(mAlbumAdapter);
		mListArray[mListType].setSelection(mPrevIndex);
		
		// set invisible
		setVisibleList();
		mBackBtn.setVisibility(View.INVISIBLE);
	}
	
	
	// 폴더 곡 리스트
	private void setFolderSongList(String folder, String name) {
		mListType = SoundBestListActivity.TYPE_FOLDER_SONG;
		mTitleView.setText(name);
		
		// This is the map's own list, so the sort below also reorders the list held in mFolderMap.
		mTempList = mFolderMap.get(folder);
		
		mSongAdapter.clear();
		
		// 제목으로 정렬하는 comparator
		Comparator<MP3Data> comparator = new Comparator<MP3Data>() {
			@Override
			public int compare(MP3Data object1, MP3Data object2) {
				String name1 = object1.getTitle();
				String name2 = object2.getTitle();
				
				if (name1 != null && name2 != null) {
					return name1.compareTo(name2);
				}
				
				return -1;
			}
		};
		
		// Copies to an array, sorts it and writes it back into the same list object, so every
		// holder of this list sees the new order.
		MP3Data[] array = new MP3Data[mTempList.size()];
		mTempList.toArray(array);
		Arrays.sort(array, comparator);
		
		mTempList.clear();
		mTempList.addAll(Arrays.asList(array));
		
		if (mTempList != null && mTempList.size() != 0) {
			for (MP3Data file : mTempList) {
				mSongAdapter.add(file);
			}
		}
		mListArray[mListType].setAdapter(mSongAdapter);
		
		setVisibleList();
		mBackBtn.setVisibility(View.VISIBLE);
	}
	
	// 아티스트의 앨범 리스트
	private void setArtistAlbumList(String artist) {
		mListType = SoundBestListActivity.TYPE_ARTIST_ALBUM;
		mTitleView.setText(artist);
		
		// mArtistMap.get(artist) needs a key from getMP3; the all-songs path passes the title
		// text, which this method set to that key.
		LinkedHashMap<String, ArrayList<MP3Data>> map = mArtistMap.get(artist);
		
		// A fresh list, so the per-album lists in mArtistMap keep their order.
		mTempList = new ArrayList<MP3Data>();
		
		for (ArrayList<MP3Data> list : map.values()) {
			mTempList.addAll(list);
		}
		
		mArtistAlbumAdapter.clear();
		
		// 앨범명으로 정렬하는 comparator
		Comparator<MP3Data> comparator = new Comparator<MP3Data>() {
			@Override
			public int compare(MP3Data object1, MP3Data object2) {
				String name1 = object1.getAlbum();
				String name2 = object2.getAlbum();
				
				if (name1 != null && name2 != null) {
					return name1.compareTo(name2);
				}
				
				return -1;
			}
		};
		
		MP3Data[] array = new MP3Data[mTempList.size()];
		mTempList.toArray(array);
		Arrays.sort(array, comparator);			
		
		mTempList.clear();
		mTempList.addAll(Arrays.asList(array));			
		
		String prevAlbum = null;
		// After sorting, equal album names sit next to each other, so each run makes one row:
		// albums [A, A, B] give rows A and B, with art from the first song of each run.
		for (MP3Data data : array) {
			if (prevAlbum == null || !data.getAlbum().equals(prevAlbum)) {
				AlbumData album = new AlbumData(data.getAlbumArt(), data.getAlbum(), artist);
				
				prevAlbum = data.getAlbum();
				mArtistAlbumAdapter.add(album);
			}
		}
		
		mListArray[mListType].setAdapter(mArtistAlbumAdapter);
		
		setVisibleList();
		mBackBtn.setVisibility(View.VISIBLE);
	}
	
	// 아티스트의 전체 곡 리스트
	private void setArtistAllList(String artist) {
		mListType = SoundBestListActivity.TYPE_ARTIST_ALLSONG;
		mTitleView.setText(artist);
		
		LinkedHashMap<String, ArrayList<MP3Data>> map = mArtistMap.get(artist);
		
		mTempList = new ArrayList<MP3Data>();
		
		for (ArrayList<MP3Data> list : map.values()) {
			mTempList.addAll(list);
		}
		
		mArtistAllSongAdapter.clear();
		
		// 제목으로 정렬하는 comparator
		Comparator<MP3Data> comparator = new Comparator<MP3Data>() {
			@Override
			public int compare(MP3Data object1, MP3Data object2) {
				String name1 = object1.getTitle();
				String name2 = object2.getTitle();
				
				if (name1 != null && name2 != null) {
					return name1.compareTo(name2);
				}
				
				return -1;
			}
		};
		
		MP3Data[] array = new MP3Data[mTempList.size()];
		mTempList.toArray(array);
		Arrays.sort(array, comparator);
		
		mTempList.clear();
		mTempList.addAll(Arrays.asList(array));
		
		for (MP3Data data : mTempList) {
			mArtistAllSongAdapter.add(data);
		}
		
		mListArray[mListType].setAdapter(mArtistAllSongAdapter);
		
		setVisibleList();
		mBackBtn.setVisibility(View.VISIBLE);
	}
	
	// 아티스트의 앨범 곡 리스트
	private void setArtistAlbumSongList(AlbumData albumDt) {
		// The title text is left as set by setArtistAlbumList, so it still shows the artist name.
		mListType = SoundBestListActivity.TYPE_ARTIST_ALBUM_SONG;
		
		LinkedHashMap<String, ArrayList<MP3Data>> map = mArtistMap.get(albumDt.getArtist());
		
		// The artist map's own per-album list, sorted in place below.
		mTempList = map.get(albumDt.getAlbum());
		
		mArtistAlbumSongAdapter.clear();
		
		// track number 정렬하는 comparator
		Comparator<MP3Data> comparator = new Comparator<MP3Data>() {
			@Override
			public int compare(MP3Data object1, MP3Data object2) {
				// The track difference sorts ascending: tracks 2 and 5 give -3, so track 2 comes
				// first. Equal tracks fall back to title order.
				int track = object1.getTrack() - object2.getTrack();
				int title = object1.getTitle().compareTo(object2.getTitle());
				
				return track == 0 ? title : track;
			}
		};
		
		MP3Data[] array = new MP3Data[mTempList.size()];
		mTempList.toArray(array);
		Arrays.sort(array, comparator);
		
		mTempList.clear();
		mTempList.addAll(Arrays.asList(array));
		
		if (mTempList != null && mTempList.size() != 0) {
			for (MP3Data file : mTempList) {
				mArtistAlbumSongAdapter.add(file);
			}
		}
		
		// set info
		ImageView art = (ImageView)mArtistAlbumInfoBtn.findViewById(R.id.ALBUM_ART);
		// A non-empty art path is loaded as a drawable from that file; otherwise the default
		// folder image shows.
		if (albumDt.getAlbumArt() != null && albumDt.getAlbumArt().length() > 0) {
			art.setImageDrawable(Drawable.createFromPath(albumDt.getAlbumArt()));
		} else {
			art.setImageResource(R.drawable.folder_default);
		}
		
		TextView tvAlbum = (TextView)mArtistAlbumInfoBtn.findViewById(R.id.ALBUM_TITLE);
		tvAlbum.setText(albumDt.getAlbum());
		
		TextView tvArtist = (TextView)mArtistAlbumInfoBtn.findViewById(R.id.SONG_ARTIST);
		tvArtist.setText(albumDt.getArtist());
		
		mListArray[mListType].setAdapter(mArtistAlbumSongAdapter);
		
		setVisibleList();
		mBackBtn.setVisibility(View.VISIBLE);
	}
	
	// 앨범 곡 리스트
	private void setAlbumSongList(AlbumData albumDt) {
		mListType = SoundBestListActivity.TYPE_ALBUM_SONG;
		// The title shows the album row's artist, which setAlbumList took from the first song that
		// has album art.
		mTitleView.setText(albumDt.getArtist());
		
		// The list from mAlbumMap, which groups by album name only, so it may hold songs from
		// several artists; it is sorted in place below.
		mTempList = mAlbumMap.get(albumDt.getAlbum());
		
		mAlbumSongAdapter.clear();
		
		// track number 정렬하는 comparator
		Comparator<MP3Data> comparator = new Comparator<MP3Data>() {
			@Override
			public int compare(MP3Data object1, MP3Data object2) {
				int track = object1.getTrack() - object2.getTrack();
				int title = object1.getTitle().compareTo(object2.getTitle());
				
				return track == 0 ? title : track;
			}
		};
		
		MP3Data[] array = new MP3Data[mTempList.size()];
		mTempList.toArray(array);
		Arrays.sort(array, comparator);
		
		mTempList.clear();
		mTempList.addAll(Arrays.asList(array));
		
		if (mTempList != null && mTempList.size() != 0) {
			for (MP3Data file : mTempList) {
				mAlbumSongAdapter.add(file);
			}
		}
		
		// set info
		ImageView art = (ImageView)mAlbumInfoBtn.findViewById(R.id.ALBUM_ART);
		if (albumDt.getAlbumArt() != null && albumDt.getAlbumArt().length() > 0) {
			art.setImageDrawable(Drawable.createFromPath(albumDt.getAlbumArt()));
		} else {
			art.setImageResource(R.drawable.folder_default);
		}
		
		TextView tvAlbum = (TextView)mAlbumInfoBtn.findViewById(R.id.ALBUM_TITLE);
		tvAlbum.setText(albumDt.getAlbum());
		
		TextView tvArtist = (TextView)mAlbumInfoBtn.findViewById(R.id.SONG_ARTIST);
		tvArtist.setText(albumDt.getArtist());
		
		mListArray[mListType].setAdapter(mAlbumSongAdapter);
		
		setVisibleList();
		mBackBtn.setVisibility(View.VISIBLE);
	}
	
	
	// get text type
	private int getType(String text) {
		// Pattern.matches needs the whole input to match, so each test accepts only a single
		// character: "가" gives TYPE_ARTIST_ALBUM, "a" TYPE_ARTIST, "7" TYPE_FOLDER_SONG, and "ab"
		// or "" give TYPE_FOLDER.
		if (Pattern.matches("[가-힣]", text)) { // # 1. 한글
			return TYPE_ARTIST_ALBUM; 
		} else if (Pattern.matches("[a-zA-Z]", text)) { // #2. 영문(대소문자)
			return TYPE_ARTIST; 
		} else if (Pattern.matches("[0-9]", text)) { // #3. 숫자
			return TYPE_FOLDER_SONG; 
		} else { //기타
			return TYPE_FOLDER; 
		}	
	}
	
	// handler를 사용하는 부분 -> 곡을 찾을수 없을 때의 에러 이면처리
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 3 only shows a toast.
			if (msg.what == 3){
				Toast.makeText(SoundBestListActivity.this, R.string.no_play, Toast.LENGTH_SHORT).show();
				
			} else if (msg.what == 0){	
				// Message 0 is posted once by GetList.onPostExecute, after the maps are built.
				Log.e("MSG", "0");
				
				setFullList();
				
				// When SBUtil.sBaseList is empty, the player button is disabled and the no-music
				// layout replaces the list area.
				if (SBUtil.sBaseList.size() <= 0) {
					mBtnPlayerView.setEnabled(false); 
					layout_list.setVisibility(View.INVISIBLE);
					layout_nomusic.setVisibility(View.VISIBLE);
				}
				
				SoundBestDatabase db = new SoundBestDatabase(SoundBestListActivity.this);
				ArrayList<EQData> arrayEQ = db.getEQList();
				ArrayList<EQData> arrayPreset = db.getPresetList();
				
				// The applied EQ goes into the static SBUtil.sEqData, where code outside this
				// activity can read it.
				SBUtil.sEqData = db.getApplyEQ();
				
				db.close();
				
				// 저장소 attach 되었는지 확인
				if (!SBUtil.isInsertedExternalStorage()) {
					// A dialog is shown when the storage check fails, and the first-setup step
					// below is then skipped.
					SBUtil.showDialog(SoundBestListActivity.this, SoundBestListActivity.this.getString(R.string.unmount));
				}
				
				// 저장된 EQ가 없으면 첫 설정 화면으로 이동
				if (arrayEQ.size() == 0 && SBUtil.isInsertedExternalStorage()) {
					// Java fills new int arrays with zeros, so every preset gets six zero values
					// for each of these four arguments.
					int[] nLeft = new int[6];
					int[] nRight = new int[6];
					
					// preset 초기화
					if (arrayPreset.size() == 0) {
						new SoundBestDatabase(SoundBestListActivity.this);
						
						// Makes one preset per PRE_NAME entry, paired with the PRE_VALUE entry at
						// the same index, so PRE_VALUE needs at least as many entries.
						for (int i = 0; i < SBPConst.PRE_NAME.length; i++) {
							EQData data = new EQData(0, SBPConst.PRE_NAME[i], "99999999", false, 
													SBPConst.PRE_VALUE[i], SBPConst.PRE_VALUE[i], 
													nLeft, nRight, nLeft, nRight);
							db.insertPresetEQ(data);
						}
					} 
					db.close();
					
					// Request code 2; onActivityResult finishes this screen if setup ends with no
					// EQ saved.
					Intent intent = new Intent(SoundBestListActivity.this, SoundTestFirstActivity.class);
					startActivityForResult(intent, 2);
				}
			}else{
				// Any other message is only logged.
				Log.e("MSG", "ELSE");
			}
			// Returning true marks every message as handled.
			return true;
		}
	});
	
	/**
	 * Used only by the shuffle headers in onItemClick.
	 */
	private ServiceConnection autoshuffle = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			try {
				// Unbinding first makes the connection one-shot; unbindService throws
				// IllegalArgumentException when the connection isn't registered, and that is
				// ignored.
				unbindService(this);
			} catch (IllegalArgumentException e) {

			}

			IMediaPlaybackService serv = IMediaPlaybackService.Stub.asInterface(obj);

			if (serv != null) {
				try {
					// Sets shuffle mode 1 on the service; a RemoteException is ignored, leaving
					// the mode unchanged.
					serv.setShuffleMode(1);
				} catch (RemoteException e) {

				}
			}
		}
	};
	
	private void getMP3() {
		// New maps on each call, so a reload replaces every grouping instead of adding to it.
		mArtistMap = new LinkedHashMap<String, LinkedHashMap<String,ArrayList<MP3Data>>>();
		mAlbumMap = new LinkedHashMap<String, ArrayList<MP3Data>>();
		mFolderMap = new LinkedHashMap<String, ArrayList<MP3Data>>();
		
		// With mFullList null or empty, the maps stay empty rather than null, so the set*List
		// loops show empty lists.
		if (mFullList != null && mFullList.size() > 0 ) {
			for (MP3Data data : mFullList) {
				// LinkedHashMap keeps first-insertion order even when an existing key is put
				// again, so songs (X,A), (Y,B), (X,C) give X with albums A and C, then Y with B.
				LinkedHashMap<String, ArrayList<MP3Data>> map;
				ArrayList<MP3Data> list;
				
				// artist map 생성
				if (mArtistMap.containsKey(data.getArtist())) {
					map = mArtistMap.get(data.getArtist());
					if (map.containsKey(data.getAlbum())) {
						list = map.get(data.getAlbum());
					} else {
						list = new ArrayList<MP3Data>();
					}
				} else {
					map = new LinkedHashMap<String, ArrayList<MP3Data>>();
					list = new ArrayList<MP3Data>();
				}
				
				list.add(data);
				map.put(data.getAlbum(), list);
				mArtistMap.put(data.getArtist(), map);
				
				
				// album map 생성
				if (mAlbumMap.containsKey(data.getAlbum())) {
					list = mAlbumMap.get(data.getAlbum());
				} else {
					list = new ArrayList<MP3Data>();
				}
				list.add(data);
				// Grouped by album name alone, across artists.
				mAlbumMap.put(data.getAlbum(), list);
				
				// flder map 생성
				if (mFolderMap.containsKey(data.getDirpath())) {
					list = mFolderMap.get(data.getDirpath());
				} else {
					list = new ArrayList<MP3Data>();
				}
				list.add(data);
				// Grouped by the song's directory path, which setFolderList uses as the folder
				// key.
				mFolderMap.put(data.getDirpath(), list);
			}
		}
	}

	/**
	 * Nothing is done on connect; onBackPressed reaches the service through MusicUtils.sService.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Losing the playback service closes this screen.
		finish();
	}
}
