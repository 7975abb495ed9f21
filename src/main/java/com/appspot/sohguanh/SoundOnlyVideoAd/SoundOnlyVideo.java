/*
 * Lets the user choose a video, either from a content picker or from a restored selection, and
 * sends start, stop, pause and resume intents for it to SoundOnlyVideoService. It can also
 * download a video from a typed URL into the external Download folder on a background task and
 * register the file with the media store. SoundOnlyVideoStore persists a monitor flag and the last
 * video that was started. The field m_selectedVideo is shared state: the picker result, the clear
 * button and restored state write it, and validate and the playback buttons read it. onCreate must
 * set the layout before init, because init looks up every view by id. Banner ads rotate in pairs
 * every 15 seconds, and interstitials are rationed by showInterstitialAd.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcash.mobileads.AdcashBannerView;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.smaato.soma.BannerView;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoundOnlyVideo extends Activity {

	public static String TAG = "SoundOnlyVideo";
	private static final int PICK_VIDEO_REQUEST = 3;
	/**
	 * Upper bound on interstitials approved per activity instance; once loadAdCnt reaches it,
	 * showInterstitialAd returns false for good.
	 */
	private static int INTERSTITIAL_AD_MAX = 5;
	/**
	 * Minimum whole minutes between two approved interstitials.
	 */
	private static int INTERSTITIAL_AD_SPAN = 15;// minute
	/**
	 * Time of the last approved interstitial, in milliseconds, written only by showInterstitialAd.
	 */
	private long loadAdTime;
	/**
	 * Count of approved interstitials; showInterstitialAd increments it and showAd uses its parity
	 * to choose the ad network.
	 */
	private int loadAdCnt;
	private AdView adView;
	private BannerView adView2;
	private AdcashBannerView adView5;
	private AppBrainBanner adView3;
	private Button m_btnStartMon, m_btnStopMon, m_btnVideo, m_btnStartVideo,
			m_btnStopVideo, m_btnExit, m_btnDownloadVideo,
			m_btnDownloadVideoClear, m_btnPauseVideo, m_btnResumeVideo;
	private Animation m_animSlideInLeft, m_animSlideOutLeft, m_animSlideInRight,
			m_animSlideOutRight, m_animSlideInUp;
	private TextView m_lblVideo, m_txtMonStatus;
	private String m_selectedVideo;
	private Interstitial smaatoInterstitial;
	private InterstitialAd interstitial;
	private Handler m_handler;
	private Runnable m_runnable;
	private SoundOnlyVideoStore m_store;
	private EditText m_edtVideoURL;
	private ProgressDialog m_progressDialog;

	/**
	 * Approves the first call unconditionally and stamps the time. A later call is approved only
	 * when at least INTERSTITIAL_AD_SPAN whole minutes have passed since the last approval.
	 * Integer division truncates, so 14 min 59 s gives diff 14 and is refused. Each approval
	 * increments loadAdCnt, so the caller sees the new count.
	 */
	private boolean showInterstitialAd() {
		boolean show = false;
		if (loadAdCnt < INTERSTITIAL_AD_MAX) {
			if (loadAdCnt == 0) {
				loadAdTime = System.currentTimeMillis();
				loadAdCnt++;
				show = true;
			} else {
				long ctime = System.currentTimeMillis();
				long diff = (ctime - loadAdTime) / 60000;
				if (diff >= INTERSTITIAL_AD_SPAN) {
					loadAdTime = ctime;
					loadAdCnt++;
					show = true;
				}
			}
		}
		return show;
	}

	/**
	 * Runs after showInterstitialAd has already incremented loadAdCnt. The first approval leaves
	 * the count at 1, which is odd, so it takes the Smaato branch. The second leaves it at 2 and
	 * takes the AdMob branch, and the networks alternate from there. In both branches the ad is
	 * shown only from its load-ready callback.
	 */
	private void showAd(boolean show) {
		if (show) {
			if (loadAdCnt % 2 == 0) {
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest = new AdRequest.Builder().build();
				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdLeftApplication() {
					}

					@Override
					public void onAdClosed() {
					}
				});
			} else {
				smaatoInterstitial = new Interstitial(this);
				smaatoInterstitial.getAdSettings().setPublisherId(0);
				smaatoInterstitial.getAdSettings().setAdspaceId(0);
				smaatoInterstitial.asyncLoadNewBanner();
				smaatoInterstitial
						.setInterstitialAdListener(new InterstitialAdListener() {
							@Override
							public void onReadyToShow() {
								if (smaatoInterstitial.isInterstitialReady()) {
									smaatoInterstitial.show();
								}
							}

							@Override
							public void onFailedToLoadAd() {
							}

							@Override
							public void onWillShow() {
							}

							@Override
							public void onWillOpenLandingPage() {
							}

							@Override
							public void onWillClose() {
							}
						});
			}
		}
	}

	/**
	 * Treats both null and "" as no selection; the clear button produces "". On failure it shows a
	 * modal OK dialog and returns false, and every caller then does nothing.
	 */
	private boolean validate() {
		boolean valid = false;
		if (m_selectedVideo == null || "".equalsIgnoreCase(m_selectedVideo)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(getResources().getString(R.string.error2));
			builder.setCancelable(false);
			builder.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Returns true only for MEDIA_MOUNTED; read-only media and every other state give false.
	 */
	private boolean canGetExternalStorageWrite() {
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = false;
		} else {
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * Downloads on an AsyncTask. doInBackground returns 0 on success, -1 when no stream was
	 * returned, -2 when storage is not writable, -3 when the Download folder cannot be made, -4 on
	 * IOException and -5 on any other exception. onPostExecute only tells zero apart from
	 * non-zero.
	 */
	private void populate(String videoURL) {

		AsyncTask<String, Void, Integer> m_asyncTask = new AsyncTask<String, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				// Kept in a field so onPostExecute can cancel it. Because it is cancelable, Back
				// closes the dialog but does not stop the task.
				m_progressDialog = ProgressDialog
						.show(SoundOnlyVideo.this,
								null,
								getResources().getString(R.string.loading));
				m_progressDialog.setIndeterminate(true);
				m_progressDialog.setCancelable(true);
			}

			@Override
			protected Integer doInBackground(final String... params) {
				// Only the first parameter is used; populate always passes exactly one URL.
				final String videoURL = params[0];
				HttpURLConnection conn = null;
				int status = 0;
				try {
					URL url = new URL(videoURL);
					conn = (HttpURLConnection) url.openConnection();
					InputStream inputStream = conn.getInputStream();
					if (inputStream != null) {
						if (canGetExternalStorageWrite() == false) {
							status = -2;
							return status;
						}

						File downloadVideoFile = null;
						File rootPath = Environment.getExternalStorageDirectory();

						FilenameFilter filter = new FilenameFilter() {
							public boolean accept(File dir, String name) {
								return (name.equals("Download") || name
										.equals("download"));
							}
						};

						// A directory named "Download" or "download" sets folderFound, and then
						// no mkdir is tried.
						File[] filelist = rootPath.listFiles(filter);
						boolean folderFound = false;
						for (File f : filelist) {
							if (f.isDirectory()) {
								folderFound = true;
							}
						}
						
						String[] tokens = videoURL.split("/");
						String videoFileName = tokens[tokens.length-1];
						// Short-circuit evaluation means mkdir is tried only when no matching
						// folder was found; -3 is returned only if that attempt fails.
						if (folderFound==false && new File(rootPath + File.separator + "Download").mkdir() == false) {
							status = -3;
							return status;
						} else {
							// file path
							downloadVideoFile = new File(rootPath + File.separator + "Download",videoFileName);
							// A file with the same name is replaced rather than appended to.
							if (downloadVideoFile.exists()) {
								downloadVideoFile.delete();
							}

							// Large File write directly from server to SD without
							// killing memory
							FileOutputStream out = new FileOutputStream(
									downloadVideoFile);
							// Copies in 16 KiB chunks until read returns no more bytes. size
							// totals the bytes written and later fills the media store SIZE
							// column.
							byte[] buffer = new byte[16 * 1024];
							int len1 = 0;
							long size = 0;
							try {
								while ((len1 = inputStream.read(buffer)) > 0) {
									out.write(buffer, 0, len1);
									size += len1;
								}
							} catch (IOException e) {
								// A broken copy leaves no partial file behind.
								downloadVideoFile.delete();
								throw e;
							} finally {
								// Runs after both a complete copy and a rethrown failure, closing
								// the file and the network stream in both cases.
								out.close();
								inputStream.close();
							}

							// Notify downloadVideoFile to Android Gallery
							ContentValues values = new ContentValues();

							// DATE_ADDED is stored in seconds, so the millisecond clock is divided
							// by 1000.
							long current = System.currentTimeMillis();
							values.put(MediaStore.Video.Media.TITLE, videoFileName);
							values.put(MediaStore.Audio.AudioColumns.SIZE, size);
							values.put(MediaStore.Video.VideoColumns.DATA,
									downloadVideoFile.getAbsolutePath());
							values.put(MediaStore.Video.VideoColumns.DATE_ADDED,
									current / 1000);

							// Inserts a row pointing at the new file's absolute path so it appears
							// in video listings.
							getContentResolver()
									.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
											values);

							// Before KitKat, a scan-file broadcast asks the scanner to index the
							// file; from KitKat on, MediaScannerConnection.scanFile is used with a
							// callback that does nothing.
							if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(downloadVideoFile)));
							} else {
								MediaScannerConnection
										.scanFile(
												SoundOnlyVideo.this,
												new String[] { downloadVideoFile
														.getAbsolutePath() },
												null,
												new android.media.MediaScannerConnection.OnScanCompletedListener() {
													public void onScanCompleted(
															String path, Uri uri) {
													}
												});
							}
							return 0;
						}
					} else {
						status = -1;
						return status;
					}
				} catch (IOException e) {
					System.out.println(e.getMessage());
					status = -4;
					return status;
				} catch (Exception e) {
					System.out.println(e.getMessage());
					status = -5;
					return status;
				} finally {
					// Runs on every return path, including the early -2 and -3 returns, so the
					// connection is always disconnected once it was opened.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The progress dialog is dismissed before either result dialog is built.
				m_progressDialog.cancel();
				if (result == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SoundOnlyVideo.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(getResources().getString(
							R.string.loading_complete));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					builder.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SoundOnlyVideo.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(getResources().getString(
							R.string.loading_fail));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}

		};
		m_asyncTask.execute(videoURL);
	}

	/**
	 * Creates the store lazily on a private SharedPreferences file named by
	 * SoundOnlyVideoStore.TAG. init and the click handlers share this one instance.
	 */
	private SoundOnlyVideoStore getStore() {
		if (m_store == null) {
			m_store = new SoundOnlyVideoStore(this.getSharedPreferences(
					SoundOnlyVideoStore.TAG, Context.MODE_PRIVATE));
		}
		return m_store;
	}

	/**
	 * Wires every view, restores state and starts the ad rotation. It relies on setContentView
	 * having already run.
	 */
	private void init(Bundle savedInstanceState) {

		m_animSlideInLeft = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_left);
		m_animSlideOutLeft = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_left);
		m_animSlideInRight = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);
		m_animSlideOutRight = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_right);
		m_animSlideInUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);

		m_txtMonStatus = (TextView) findViewById(R.id.txtMonStatus);
		// A stored monitor value of 1 shows the started text; any other value shows the stopped
		// text.
		if (getStore().getMonitor() == 1) {
			m_txtMonStatus.setText(getResources().getString(R.string.monStarted));
		} else {
			m_txtMonStatus.setText(getResources().getString(R.string.monStopped));
		}
		m_btnStartMon = (Button) findViewById(R.id.btnStartMon);

		m_btnStartMon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Saves the flag before starting the service so that the next init shows the
				// matching status. The intent is limited to this app's package.
				getStore().putMonitor(1);
				startService(new Intent(SoundOnlyVideoService.START_SERVICE).setPackage(getPackageName()));
				m_txtMonStatus.setText(getResources().getString(
						R.string.monStarted));
			}
		});

		m_btnStopMon = (Button) findViewById(R.id.btnStopMon);
		m_btnStopMon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				getStore().putMonitor(0);
				stopService(new Intent(SoundOnlyVideoService.STOP_SERVICE).setPackage(getPackageName()));
				m_txtMonStatus.setText(getResources().getString(
						R.string.monStopped));
			}
		});

		m_edtVideoURL = (EditText) findViewById(R.id.edtVideoURL);
		// Restores the typed URL from the key written in onSaveInstanceState.
		if (savedInstanceState != null) {
			m_edtVideoURL.setText(savedInstanceState.getString("videoURL"));
		}

		m_btnDownloadVideo = (Button) findViewById(R.id.btnDownloadVideo);
		m_btnDownloadVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String videoURL = m_edtVideoURL.getText().toString();
				// Any non-empty text, even whitespace, starts a download; an empty field does
				// nothing.
				if (!(videoURL == null || "".equalsIgnoreCase(videoURL))) {
					populate(videoURL);
				}
			}
		});

		m_btnDownloadVideoClear = (Button) findViewById(R.id.btnDownloadVideoClear);
		m_btnDownloadVideoClear.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				m_edtVideoURL.setText("");
			}
		});

		// Read before the video views are set up; the saved Node is used only when no instance
		// state is present.
		Node node = getStore().getFromStore();

		m_btnVideo = (Button) findViewById(R.id.btnVideo);
		m_btnVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Opens a content picker limited to video MIME types. The result comes back to
				// onActivityResult under PICK_VIDEO_REQUEST.
				Intent intent = new Intent();
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, PICK_VIDEO_REQUEST);
			}
		});

		Button btnVideoClear = (Button) findViewById(R.id.btnClearVideo);
		btnVideoClear.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				m_lblVideo.setText("");
				// Sets "" rather than null; validate rejects both, so the playback buttons then
				// show the error dialog.
				m_selectedVideo = "";
			}
		});

		// Assigned after the clear listener is created. This works because the listener only reads
		// the field when clicked, after init has finished.
		m_lblVideo = (TextView) findViewById(R.id.txtVideo);

		// Saved instance state takes precedence over the stored Node when both are present.
		if (savedInstanceState != null) {
			m_selectedVideo = savedInstanceState.getString("video");
			m_lblVideo.setText(m_selectedVideo);
		} else if (node != null) {
			m_selectedVideo = node.m_selectedVideo;
			m_lblVideo.setText(m_selectedVideo);
		}

		m_btnStartVideo = (Button) findViewById(R.id.btnStartVideo);
		m_btnStartVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (validate()) {
					// The selection is persisted only when playback starts, so a picked but
					// never-started video is not restored from the store.
					getStore().putToStore(new Node(m_selectedVideo));
					Intent intent = new Intent(SoundOnlyVideoService.START_VIDEO).setPackage(getPackageName());
					intent.putExtra("video", m_selectedVideo);
					startService(intent);
					Toast.makeText(
							SoundOnlyVideo.this,
							getResources().getString(R.string.starting_video),
							Toast.LENGTH_SHORT).show();
					// The interstitial is requested only after the start intent has been sent and
					// the toast shown.
					showAd(showInterstitialAd());
				}
			}
		});

		m_btnStopVideo = (Button) findViewById(R.id.btnStopVideo);
		m_btnStopVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Stop, pause and resume also require a selection, although their intents carry no
				// video extra.
				if (validate()) {
					startService(new Intent(SoundOnlyVideoService.STOP_VIDEO).setPackage(getPackageName()));
					Toast.makeText(
							SoundOnlyVideo.this,
							getResources().getString(R.string.stopping_video),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		m_btnPauseVideo = (Button) findViewById(R.id.btnPauseVideo);
		m_btnPauseVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (validate()) {
					startService(new Intent(SoundOnlyVideoService.PAUSE_VIDEO).setPackage(getPackageName()));
					Toast.makeText(
							SoundOnlyVideo.this,
							getResources().getString(R.string.pausing_video),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		m_btnResumeVideo = (Button) findViewById(R.id.btnResumeVideo);
		m_btnResumeVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (validate()) {
					startService(new Intent(SoundOnlyVideoService.RESUME_VIDEO).setPackage(getPackageName()));
					Toast.makeText(
							SoundOnlyVideo.this,
							getResources().getString(R.string.resuming_video),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		m_btnExit = (Button) findViewById(R.id.btnExit);
		m_btnExit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// m_animSlideInUp is also started on the play outline below, and its listener is attached
		// before the first frame runs.
		m_btnExit.startAnimation(m_animSlideInUp);

		// Play Video Outline
		LinearLayout llPlayOutlineLayout = (LinearLayout) findViewById(R.id.playOutline);

		// The four playback buttons stay hidden until the slide-up animation ends.
		m_btnStartVideo.setVisibility(View.INVISIBLE);
		m_btnStopVideo.setVisibility(View.INVISIBLE);
		m_btnPauseVideo.setVisibility(View.INVISIBLE);
		m_btnResumeVideo.setVisibility(View.INVISIBLE);

		m_animSlideInUp.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			// Loads fresh animations and starts them: start and pause share one slide-in-left
			// instance, and stop and resume share one slide-in-right instance. The buttons are
			// then made visible.
			public void onAnimationEnd(Animation animation) {
				Animation animSlideInLeft = AnimationUtils.loadAnimation(
						SoundOnlyVideo.this, R.anim.slide_in_left);
				Animation animSlideInRight = AnimationUtils.loadAnimation(
						SoundOnlyVideo.this, R.anim.slide_in_right);
				m_btnStartVideo.startAnimation(animSlideInLeft);
				m_btnStopVideo.startAnimation(animSlideInRight);
				m_btnPauseVideo.startAnimation(animSlideInLeft);
				m_btnResumeVideo.startAnimation(animSlideInRight);
				m_btnStartVideo.setVisibility(View.VISIBLE);
				m_btnStopVideo.setVisibility(View.VISIBLE);
				m_btnPauseVideo.setVisibility(View.VISIBLE);
				m_btnResumeVideo.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

		});

		llPlayOutlineLayout.startAnimation(m_animSlideInUp);

		// Download Video Outline
		LinearLayout llDownloadOutlineLayout = (LinearLayout) findViewById(R.id.downloadOutline);

		llDownloadOutlineLayout.startAnimation(m_animSlideInRight);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// adView and adView2 come from the layout, while adView3 is built in code and adView5 is
		// inflated. adView5 is centered in rlTop and adView3 in rlBottom. The rotation below swaps
		// adView with adView5 and adView2 with adView3.
		adView = (AdView) this.findViewById(R.id.adView);
		adView2 = (BannerView) this.findViewById(R.id.adView2);
		adView3 = new AppBrainBanner(this);

		adView5 = (AdcashBannerView) getLayoutInflater().inflate(R.layout.adcash, null);
		adView5.setAdUnitId("000000");

		RelativeLayout rltop = (RelativeLayout) findViewById(R.id.rlTop);
		RelativeLayout.LayoutParams laparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		laparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rltop.addView(adView5, laparams);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlBottom);
		RelativeLayout.LayoutParams laparams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		laparams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(adView3, laparams2);

		// At the start one member of each pair is visible: adView and adView2.
		adView.setVisibility(View.VISIBLE);
		adView5.setVisibility(View.GONE);
		adView2.setVisibility(View.VISIBLE);
		adView3.setVisibility(View.GONE);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest.Builder().build());
		adView2.asyncLoadNewBanner();
		adView5.loadAd();

		m_handler = new Handler();
		// Every 15000 ms it swaps the visible member of each pair and then re-posts itself. If
		// neither member of a pair is VISIBLE, that pair is left alone. A NullPointerException
		// skips the re-post, which ends the rotation.
		m_runnable = new Runnable() {
			public void run() {
				try {
					if (adView.getVisibility() == View.VISIBLE) {
						adView.setVisibility(View.GONE);
						adView5.setVisibility(View.VISIBLE);
					} else {
						if (adView5.getVisibility() == View.VISIBLE) {
							adView5.setVisibility(View.GONE);
							adView.setVisibility(View.VISIBLE);
						}
					}
					if (adView2.getVisibility() == View.VISIBLE) {
						adView2.setVisibility(View.GONE);
						adView3.setVisibility(View.VISIBLE);
					} else {
						if (adView3.getVisibility() == View.VISIBLE) {
							adView3.setVisibility(View.GONE);
							adView2.setVisibility(View.VISIBLE);
						}
					}
					m_handler.postDelayed(m_runnable, 15000);
				} catch (NullPointerException e) {
				}
			}
		};
		// Schedules the first swap 15 seconds after init.
		m_handler.postDelayed(m_runnable, 15000);
		AppBrain.init(this);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only a successful picker result with a non-null URI replaces the selection; a cancelled
		// pick keeps the previous one.
		if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK) {
			Uri videoUri = intent.getData();
			if (videoUri != null) {
				m_selectedVideo = videoUri.toString();
				m_lblVideo.setText(m_selectedVideo);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before init, whose findViewById calls need this layout.
		setContentView(R.layout.main);

		this.init(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the keys "video" and "videoURL", which init reads back.
		outState.putString("video", m_selectedVideo);
		outState.putString("videoURL", m_edtVideoURL.getText().toString());
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Pauses the adView banner before the activity pauses; onResume resumes it after the activity
	 * resumes.
	 */
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		adView.resume();
	}

	public void onDestroy() {
		if (m_handler != null) {
			// Removes the pending rotation so it cannot touch views after destruction; m_handler
			// is null only if init never reached its setup.
			m_handler.removeCallbacks(m_runnable);
		}
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);

		// Item id 0 is About and item id 1 is Exit; onOptionsItemSelected matches on these ids.
		menu.add(0, 0, 0, getResources().getString(R.string.about));
		menu.add(0, 1, 0, getResources().getString(R.string.exit));

		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns the superclass result whichever item was handled.
		boolean res = super.onOptionsItemSelected(item);

		if (item.getItemId() == 0) {
			// Shows the About text in a dialog that only OK can close.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(getResources().getString(R.string.aboutMsg));
			builder.setCancelable(false);
			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else if (item.getItemId() == 1) {
			finish();
		}
		return res;
	}

}
