/*
 * Shows the logged-in user's photos in a grid loaded page by page from the server, and lets the
 * user add a photo from the gallery or camera or delete one by dragging it onto the trash icon.
 * onCreateView wires the views, adapter and listeners, then requests page 1; each page's items are
 * appended to mUrlList, which the adapter displays. A picked or captured image is decoded down to
 * about screen size, inserted into the media store again, resolved back to a file and uploaded. A
 * successful upload or delete clears the list and reloads from page 1. A long-press stores the
 * grid position that the trash icon's drag listener later deletes.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.DragEvent;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.PhonesAdapter;
import com.zallebex.android.application.bean.mine.ImageInfo;
import com.zallebex.android.application.utils.BottomPopupOption;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.MyDragShadowBuilder;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.Utils;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPhonesFragment extends Fragment implements
		View.OnClickListener {

	private ImageView mBack;
	private ImageView mWaste;
	private ImageView mAddPhone;
	private GridView mGridView;
	private TextView mMore;
	private ImageView bigImage;
	private LinearLayout linearLayout;
	private BottomPopupOption bottomPopupOption;
	private PhonesAdapter mPhonesAdapter;
	private List<ImageInfo> mUrlList;
	private MyDragEventListener mDragListen;
	private int width;
	private int height;
	/**
	 * Current page index, starting at 1. A "more" tap raises it, a failed load-more lowers it
	 * again, and a successful upload or delete resets it to 1.
	 */
	private int dex = 1;
	/**
	 * True while a load-more request is in flight; further taps on the more button are ignored
	 * until a callback clears it.
	 */
	private boolean moreType = false;
	public static final int REQUEST_CODE_PICK_IMAGE = 0;
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 1;
	/**
	 * The camera writes its output to this directory under external storage, using the file name
	 * below; uriToFile also uses that name for its cache copies.
	 */
	private String localTempImgDir = "student";
	private String localTempImgFileName = "phone.jpg";

	private int longPosition = -1; // 长按图片的位置
	private int selectLongOn = -1; // 当长按进入垃圾箱是的位置
	private static final String IMAGEVIEW_TAG = "icon bitmap";
	private MyDragEventListener myDragEventListener;

	public MyPhonesFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_phones, container,
				false);
		// Only InflateException is caught here, and the view is returned either way.
		try {
			myDragEventListener = new MyDragEventListener();
			initView(view);
			initData();
			setAdapter();
			setListener();
			request(dex);
			setAutoDrawListener();
		} catch (InflateException e) {
			Toast.makeText(getActivity(), "出事了", Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	/**
	 * 初始化汇控件
	 */
	private void initView(View view) {
		mBack = (ImageView) view.findViewById(R.id.iv_userlist_phones_back);
		mWaste = (ImageView) view.findViewById(R.id.iv_fragment_myphone_waste);
		mAddPhone = (ImageView) view
				.findViewById(R.id.iv_fragment_myphone_add);
		mGridView = (GridView) view
				.findViewById(R.id.gv_fragment_myphone_phones);
		linearLayout = (LinearLayout) view
				.findViewById(R.id.ll_minephones_bigimage);
		bigImage = (ImageView) view.findViewById(R.id.iv_minephones_bigimage);
		mMore = (TextView) view.findViewById(R.id.tv_minephones_more);

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// This instance, not myDragEventListener, is attached to the trash icon by
		// setAutoDrawListener.
		mDragListen = new MyDragEventListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mUrlList = new ArrayList<ImageInfo>();
	}

	/**
	 * 初始化adapter
	 */
	private void setAdapter() {
		mPhonesAdapter = new PhonesAdapter(mUrlList, getActivity());
		mGridView.setAdapter(mPhonesAdapter);
	}

	/**
	 * 设置监听事件
	 */
	public void setListener() {
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mWaste.setOnClickListener(this);
		mAddPhone.setOnClickListener(this);
		bigImage.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
		// Position 1 opens the image picker; any other position tries the camera.
		bottomPopupOption = new BottomPopupOption(getActivity(), 0);
		bottomPopupOption
				.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
					@Override
					public void onItemClick(int position) {
						if (position == 1) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									REQUEST_CODE_PICK_IMAGE);
						} else {
							PackageManager pm = getActivity()
									.getPackageManager();
							// PackageManager.checkPermission asks whether this package holds
							// CAMERA. If it does not, a toast is shown and nothing is launched.
							boolean permission = (PackageManager.PERMISSION_GRANTED == pm
									.checkPermission("android.permission.CAMERA",
											"com.zallebex.android.application"));
							if (permission) {

								String state = Environment
										.getExternalStorageState();
								if (state.equals(Environment.MEDIA_MOUNTED)) {
									try {
										// The camera is told to write to <external
										// storage>/student/phone.jpg through EXTRA_OUTPUT;
										// onActivityResult rebuilds the same path to read the
										// photo, so both must stay in step.
										File path = new File(
												Environment
														.getExternalStorageDirectory()
														+ "/"
														+ localTempImgDir);
										if (!path.exists()) {
											path.mkdirs();
										}
										Intent cameraintent = new Intent(
												android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

										File f = new File(path,
												localTempImgFileName);
										Uri u = Uri.fromFile(f);
										cameraintent.putExtra("orientation", 0);
										cameraintent.putExtra(
												MediaStore.EXTRA_OUTPUT, u);
										startActivityForResult(cameraintent,
												REQUEST_CODE_CAPTURE_CAMERA);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(getActivity(), "没有找到储存目录",
												Toast.LENGTH_LONG).show();
									}

								} else {
									Toast.makeText(getActivity(), "没有储存卡",
											Toast.LENGTH_LONG).show();
								}

							} else {
								Toast.makeText(getActivity(), "没有授权",
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setDrawingCacheEnabled(true);
				// The overlay stays visible until the overlay or the big image is tapped; onClick
				// then hides it.
				linearLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mUrlList.get(position).getUrl(), bigImage);
			}
		});
		mGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// deleteImage reads this position when the drag enters the trash icon.
						longPosition = position;
						// A new drag may delete again, even from the same place.
						selectLongOn = -1;
						ImageView v = (ImageView) view
								.findViewById(R.id.iv_myphones_gridview_item);
						// The tag is a fixed string used as both clip label and text. The trash
						// listener ignores the drag data and goes by longPosition.
						v.setTag(IMAGEVIEW_TAG);
						ClipData.Item item = new ClipData.Item(
								(CharSequence) v.getTag());
						String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
						ClipData dragData = new ClipData((CharSequence) v
								.getTag(), clipDescription, item);
						View.DragShadowBuilder myShadow = new MyDragShadowBuilder(
								v);
						// The long click is consumed only if the drag actually started.
						return v.startDrag(dragData, // the data to be dragged
								myShadow, // the drag shadow builder
								null, // no need to use local data
								0 // flags
						);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userlist_phones_back:
			getActivity().finish();
			break;
		case R.id.iv_fragment_myphone_add:
			// 选择拍照或相册
			bottomPopupOption.setItemText("拍照", "选择相册");
			bottomPopupOption.showPopupWindow();
			break;
		case R.id.iv_fragment_myphone_waste:
			Toast.makeText(getActivity(), "长按拖动到垃圾箱进行删除", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.tv_minephones_more:
			if (!moreType) {
				// dex is advanced before the request, so the callbacks can roll it back on
				// failure.
				dex = dex + 1;
				request(dex);
				mMore.setText("正在加载...");
				moreType = true;
			}

			break;
		case R.id.ll_minephones_bigimage:
			linearLayout.setVisibility(View.GONE);
			break;
		case R.id.iv_minephones_bigimage:
			linearLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 分页请求图片列表
	 */
	public void request(int dex) {
		Map<String, String> map = new HashMap<>();
		map.put("pageIndex", String.valueOf(dex));
		// 15 items per page; the more-button check in success relies on this size.
		map.put("pageSize", "15");
		map.put("token", ((MyApplication) getActivity().getApplication())
				.getLoginUserInfo().getToken());
		HttpUtils.postRequest(getActivity(), BaseURI.BASEURL
				+ BaseURI.MINE_PHOTOS_LIST, map, new HttpListener() {
			@Override
			public void success(String success) {
				// 显示接口返回的信息
				if (CodeJson.getJsonCode(success) == 0) {

					List<ImageInfo> beanList = ImageInfo
							.getJsonBeanList(success);
					// An empty page only shows a toast; the list and the more button's visibility
					// stay as they were.
					if (beanList.size() > 0) {
						mUrlList.addAll(beanList);
						mPhonesAdapter.notifyDataSetChanged();
						Log.i("MINEPHONESEND", success);
						// The more button shows only when the list holds at least 15 items and the
						// count is a multiple of 3. A full first page of 15 shows it; a count of
						// 22 hides it.
						if (mUrlList.size() > 14 && mUrlList.size() % 3 == 0) {
							mMore.setVisibility(View.VISIBLE);
						} else {
							mMore.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(getActivity(), "没有更多了...",
								Toast.LENGTH_SHORT).show();
					}
				} else if (moreType) {
					// The page that failed is asked for again by the next tap.
					MyPhonesFragment.this.dex--;
				}
				// Runs after both a zero and a nonzero result code, so the button label is always
				// restored after a load-more.
				if (moreType) {
					moreType = false;
					mMore.setText("点击加载更多");
				}
			}

			@Override
			public void error(String error) {
				Log.i("MINEPHONESEND", error);
				// Only a load-more rolls dex back; a failed first load or reload is just logged.
				if (moreType) {
					MyPhonesFragment.this.dex--;
					moreType = false;
					mMore.setText("点击加载更多");
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The popup is dismissed for every result, including a cancelled one.
		bottomPopupOption.dismiss();
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			// A gallery result is handled whenever it carries a uri; resultCode is not checked for
			// this request.
			if (data != null) {

				Uri uri = data.getData();
				if (uri != null) {
					try {
						RequestParams params = new RequestParams();
						params.put(
								"token",
								((MyApplication) getActivity().getApplication())
										.getLoginUserInfo().getToken());
						File file = newFile(uri);
						params.put("userfile", file);
						sendImage(file, params);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ localTempImgDir + "/" + localTempImgFileName);
			try {
				// The captured file is first added to the media store to get a content uri, which
				// newFile then shrinks and uploads. insertImage throws FileNotFoundException if
				// the file cannot be opened.
				Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
						getActivity().getContentResolver(), f
								.getAbsolutePath(), null, null));
				try {
					RequestParams params = new RequestParams();
					params.put("token",
							((MyApplication) getActivity().getApplication())
									.getLoginUserInfo().getToken());
					File file = newFile(u);
					params.put("userfile", file);
					sendImage(file, params);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the file path from the media store DATA column of the first row. A uri without one (a
	 * document or cloud provider's) has its content copied to a file in the cache instead.
	 */
	public File uriToFile(Uri uri) throws IOException {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null,
				null, null);
		// The index is -1 when the cursor is null or has no DATA column; the path is then null and
		// the cache copy is used.
		int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		String img_path = actual_image_column_index < 0 || !actualimagecursor.moveToFirst() ? null
				: actualimagecursor.getString(actual_image_column_index);
		if (img_path == null) {
			return Utils.copyToCache(getActivity(), uri, localTempImgFileName);
		}
		return new File(img_path);
	}

	/**
	 * Decodes the source at a reduced sample size and inserts that bitmap into the media store as
	 * a new image. It then resolves the new uri to a file, which is the file that gets uploaded,
	 * so each upload also adds a copy to the media store.
	 */
	public File newFile(Uri uri) throws IOException {
		Bitmap downDimensionBitmap = getNormalBitmap(uriToFile(uri)
				.getAbsolutePath());
		Uri newuri = Uri.parse(MediaStore.Images.Media.insertImage(
				getActivity().getContentResolver(), downDimensionBitmap, null,
				null));
		return uriToFile(newuri);
	}

	/**
	 * 按屏幕尺寸计算采样率解码图片
	 */
	public Bitmap getNormalBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 获取宽高
		int imageHeight = opts.outHeight;
		int imageWidth = opts.outWidth;
		// 获取屏幕的宽高
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int windowHeight = wm.getDefaultDisplay().getHeight();
		int windowWidth = wm.getDefaultDisplay().getWidth();
		int scaleX = imageWidth / windowWidth;
		int scaleY = imageHeight / windowHeight;
		int scale = 1;
		// Integer division: scale is the larger ratio, at least 1. A 4000x3000 image on a
		// 1080x1920 screen gives scaleX 3 and scaleY 1, so scale is 3. A 2000x1000 image gives
		// scaleX 1 and scaleY 0, so it decodes at full size.
		if (scaleX >= scaleY & scaleX > 1) {
			scale = scaleX;
		}
		if (scaleX < scaleY) {
			scale = scaleY;
		}
		opts.inJustDecodeBounds = false;
		// BitmapFactory rounds inSampleSize down to a power of two, so a scale of 3 decodes at
		// half width and height.
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 上传图片
	 */
	public void sendImage(File file, RequestParams params) {
		// A network state of 0 is treated as offline: only a toast is shown and nothing is sent.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			NetLoading.showDialog(getActivity());
			HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.PHOTOS_SEND, file,
					params, new HttpListener() {
						@Override
						public void success(String success) {
							// On success the list is cleared and page 1 is fetched again, so the
							// new photo shows in the grid. The loading dialog is dismissed in both
							// branches.
							if (CodeJson.getJsonCode(success) == 0) {
								mUrlList.clear();
								dex = 1;
								request(1);
								Toast.makeText(getActivity(), "上传成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), "上传失败",
										Toast.LENGTH_SHORT).show();
							}
							NetLoading.dismiss();
						}

						@Override
						public void error(String error) {
							NetLoading.dismiss();
							Toast.makeText(getActivity(), "上传失败",
									Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	/**
	 * 初始化拖动监听
	 */
	public void setAutoDrawListener() {
		mWaste.setOnDragListener(mDragListen);
	}

	protected class MyDragEventListener implements View.OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			// 判断拖放的事件类型
			switch (action) {
			// 拖动物体进入可放置的区域
			case DragEvent.ACTION_DRAG_ENTERED:
				// Deletes once per long-press. The long-click handler resets selectLongOn to -1,
				// so dragging item 2 onto the trash, off it and back on again sends a single
				// delete.
				if (selectLongOn != longPosition) {
					deleteImage();
				}
				selectLongOn = longPosition;
				v.invalidate();
				break;
			}
			return true;
		}
	}

	/**
	 * 删除图片
	 */
	public void deleteImage() {
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else if (longPosition < 0) {
			Toast.makeText(getActivity(), "无效的操作", Toast.LENGTH_SHORT).show();
		} else {
			NetLoading.showDialog(getActivity());
			Map<String, String> map = new HashMap<>();// 向服务器发送请求
			map.put("fileId", mUrlList.get(longPosition).fileId);
			map.put("token",
					((MyApplication) getActivity().getApplication())
							.getLoginUserInfo().getToken());
			HttpUtils.postRequest(getActivity(), BaseURI.BASEURL
					+ BaseURI.DELETE_PHOTO, map, new HttpListener() {
				@Override
				public void success(String success) {
					if (CodeJson.getJsonCode(success) == 0) {
						// After a successful delete the grid reloads from page 1. A nonzero code
						// only dismisses the dialog and shows no message.
						mUrlList.clear();
						dex = 1;
						request(1);
					}
					NetLoading.dismiss();
				}

				@Override
				public void error(String error) {
					NetLoading.dismiss();
				}
			});
		}
	}

	/**
	 * 放大bitmap
	 */
	public void imageScale(Bitmap bitmap, int position) {
		bigImage.setImageBitmap(fitBitmap(bitmap, width));
		linearLayout.setVisibility(View.VISIBLE);
		// Zooms the overlay in from 30% to full size around a point in the upper third of the
		// screen: on a 1080x1920 screen the pivot is (540, 640).
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f,
				1.0f, width / 2, height / 3);
		scaleAnimation.setDuration(200);
		linearLayout.setAnimation(scaleAnimation);
	}

	public static Bitmap fitBitmap(Bitmap target, int newWidth) {

		int width = target.getWidth();
		int height = target.getHeight();

		Matrix matrix = new Matrix();

		// The same factor is used on both axes, which keeps the aspect ratio. A 540x960 bitmap
		// fitted to 1080 gets a factor of 2.0 and becomes 1080x1920, with filtering on.
		float scaleWidth = ((float) newWidth) / width;
		matrix.postScale(scaleWidth, scaleWidth);

		Bitmap bmp = Bitmap.createBitmap(target, 0, 0, width, height, matrix,
				true);
		if (target != null && !target.equals(bmp) && !target.isRecycled()) {
		}
		return bmp;
	}
}
