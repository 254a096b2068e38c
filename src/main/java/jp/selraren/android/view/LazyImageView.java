/*
 * A view switcher that shows a loading indicator as child 0 until an image is placed in its
 * ImageView, child 1. startUpdate reads the view's tag, asks the ImageLoader for a cache key and a
 * URL, and then decodes a local file, reads the ImageCache, or starts a LoadTask on an executor to
 * download the image. The task holds the view only weakly, stores the downloaded bitmap in the
 * cache, and hands a LoadResult to onPostExecute, which shows the bitmap or the error resource and
 * notifies the LoadCallback. The loadTask field is the state these paths share: startUpdate and
 * reset cancel any pending task before anything else is shown.
 */
package jp.selraren.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewSwitcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import jp.selraren.android.R;
import imagecache.ImageCache;
import styleable.ImageViewAttrs;
import task.AbstractTask;
import task.AsyncTaskRunner;
import results.LoadResult;
import loading.EmptyClickListener;
import loading.StartAnimationRunnable;
import logging.Logger;

/**
 * T is the tag type: the tag set on this view is handed to the ImageLoader to get the cache key
 * and the download URL.
 */
public class LazyImageView<T> extends ViewSwitcher {
	private static final String TAG = "LazyImageView";
	
	/**
	 * Index of the loading child; the image view is added after it, at index 1.
	 */
	public static final int DEFAULT_INDEX = 0;

	/**
	 * 画像の読込を開始、もしくは終了した際のコールバック
	 */
	public interface LoadCallback<T> {
		public void onLoadStart();

		public void onLoadFinish();
	}

	/**
	 * 画像のダウンロードURLやCacheのキーを定義する
	 */
	public interface ImageLoader<T> {
		/** 画像のダウンロードURLを定義する */
		public String getDownloadUrl(T t);

		/** 画像キャッシュのキーを返す */
		public String getCacheKey(T t);
	}

	/** ローディング中画像 */
	public int loadingResId = R.drawable.loading_photo;

	/** 画像の読み込みエラー時の画像 */
	public int errorResId = R.drawable.load_error;


	/** SDカードから画像を読み込む場合 */
	public boolean readFromDisk = false;

	/** 画像の読込状況を表示する */
	public LoadingImageView loadingView;

	/** 画像の表示を行うView */
	public ImageView imageView;

	/** 画像の読み込みタスク */
	public LoadTask<T> loadTask;

	/** 画像の読込状況をモニタする為のコールバック */
	public LoadCallback<T> callback;

	/** 画像のダウンロードURLやCacheキーを保持 */
	public ImageLoader<T> loader;

	/** 画像表示のスケールタイプ */
	public ScaleType scaleType;

	/** リスト表示時の対象のポジション(0～n) */
	public int position;

	/**
	 * Both children are built only when the context is non-null, which is why every method that
	 * touches imageView checks it for null first.
	 */
	public LazyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context != null) {
			loadingView = new LoadingImageView(context);
			loadingView.setImageResource(loadingResId);
			loadingView.setScaleType(ScaleType.CENTER);
			loadingView.setBackgroundResource(R.drawable.lazy_loading_bg);
			// ロード状態の表示は背景を付与して中央にくるようにする
			FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			loadingViewParams.gravity = Gravity.CENTER;
			this.addView(loadingView, DEFAULT_INDEX, loadingViewParams);
			imageView = new ImageView(context);
			// When no layout params exist yet the image fills the switcher; otherwise it copies
			// their width and height.
			ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
			FrameLayout.LayoutParams imageViewParams;
			if (layoutParams == null) {
                imageViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			} else {
				imageViewParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
			}
			imageViewParams.gravity = Gravity.CENTER;
			this.addView(imageView, 1, imageViewParams);
		}

		if (context == null || attrs == null) {
			return;
		}
		// スタイル準備
		TypedArray a = context.obtainStyledAttributes(attrs, ImageViewAttrs.ATTRS);

		// 最大幅設定 default matchParent
		int maxWidth = a.getLayoutDimension(3, -1);
		// Indexes given to the TypedArray getters are positions in ImageViewAttrs.ATTRS and must
		// match its order. getLayoutDimension yields -1 both for a missing attribute and for
		// match_parent, so either leaves the max width unset.
		if (maxWidth != -1) {
			imageView.setMaxWidth(maxWidth);
		}

		// 最大高さ設定 default matchParent
		int maxHeight = a.getLayoutDimension(2, -1);
		if (maxHeight != -1) {
			imageView.setMaxHeight(maxHeight);
		}

		// VIEW境界調整 default false
		boolean adjustViewBounds = a.getBoolean(0, false);
		imageView.setAdjustViewBounds(adjustViewBounds);

		// エラーの際の画像ID
		this.errorResId = a.getResourceId(1, R.drawable.load_error);

		// Scale
		int scaleIndex = a.getInt(4, -1);
		// The stored integer is used as an ordinal of ScaleType.values(), so the attribute's
		// values must follow that declaration order; -1 means not set. Going through setScaleType
		// also stores the type for later images.
		if (scaleIndex != -1) {
			this.setScaleType(ScaleType.values()[scaleIndex]);
		}

		// 解放
		a.recycle();
	}

	/** {@inheritDoc} */
	@Override
	public final void reset() {
		super.reset();

		// The task's cancelled flag and its future are both set before the field is dropped, since
		// afterwards the view keeps no handle to stop it.
		if (loadTask != null) {
			loadTask.cancelled.set(true);
			loadTask.future.cancel(true);
			loadTask = null;
		}
		// 初期化の際はロード状態にしておく
		setDisplayedChild(0);
	}

	/** {@inheritDoc} */
	@Override
	public void setDisplayedChild(int whichChild) {
		// The superclass switch runs first; the loading-view handling below is skipped while
		// loadingView is still null, as when no context was given.
		super.setDisplayedChild(whichChild);

		// ローディングViewの生成前は何もしない
		if (loadingView == null) {
			return;
		}
		Logger.debug(TAG, "#setDisplayedChild() whichChild=" + whichChild);

		// 表示が切り替わった段階でローディング状況を制御する
		if (whichChild == 0) {
			// Child 0 shows the indicator, gives it an empty click listener, and starts its
			// animation through a posted runnable, so the start runs on a later pass of the view's
			// message queue rather than inside this call.
			Logger.debug(TAG, "#setDisplayedChild() start loading animation.");
			// ローディング状態
			loadingView.setVisibility(View.VISIBLE);
			// クリック制御
			loadingView.setOnClickListener(new EmptyClickListener());
			// アニメーションスタート
			loadingView.post(new StartAnimationRunnable(loadingView));
		} else {
			// Any other child hides the indicator with GONE and stops its animation; the cast
			// needs the loading drawable to be an AnimationDrawable, and a null drawable is
			// skipped.
			Logger.debug(TAG, "#setDisplayedChild() stop loading animation.");
			// ローディング完了
			loadingView.setVisibility(View.GONE);
			// アニメーションストップ
			AnimationDrawable anim = (AnimationDrawable) loadingView.getDrawable();
			if (anim != null) {
				anim.stop();
			}
		}
	}

	/**
	 * エラーが発生した時の画像リソースを返す
	 * 
	 * @return 画像リソースID
	 */
	public int getErrorResourceId() {
		return errorResId;
	}

	/**
	 * 現在表示されている画像のマトリクスを返却する
	 * 
	 * @return マトリクスを返却する
	 */
	public Matrix getImageMatrix() {
		if(imageView == null) { return null;}
		return imageView.getImageMatrix();
	}

	/**
	 * 現在表示されている画像のサイスを取得する 注意：「imageのセットが完了」してから本メソッドの取得を行うこと
	 * 
	 * @return 画像サイズを返却
	 */
	public Rect getImageSize() {
		if(imageView == null) { return null;}
		Drawable drawable = imageView.getDrawable();
		// The size comes from the bitmap in pixels, not from the view, e.g. a 640 x 480 bitmap
		// gives Rect(0, 0, 640, 480); any other drawable type, or none, gives null.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bmp = bd.getBitmap();
			return new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		}
		return null;
	}
	
	/**
	 * 現在表示中の画像ビューのビットマップを取得する
	 */
	public Bitmap getImageViewBitmap(){
		if(imageView == null) { return null;}
		if (imageView.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			return bd.getBitmap();
		}
		return null;
	}

	/**
	 * 現在の位置を取得する
	 * 
	 * @return 現在位置（0～n）
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * ImageViewに対するサブViewを取得する
	 * 
	 * @return サブView
	 */
	public View getSubView() {
		return subView;
	}

	/** サブView */
	public View subView;

	/**
	 * 本Viewが保持しているタグを取得する
	 * 
	 * @return タグ
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T getTag() {
		// Unchecked cast: the tag must really be a T, because startUpdate passes it on to the
		// loader as one.
		return (T) super.getTag();
	}

	/**
	 * 読込状況をモニタするためのコールバックを登録する
	 * 
	 * @param callback
	 *            コールバック
	 */
	public void setCallback(LoadCallback<T> callback) {
		this.callback = callback;
	}

	/**
	 * エラー画像のリソースIDを変更する
	 * 
	 * @param errorResId
	 *            リソースID
	 */
	public void setErrorResourceId(int errorResId) {
		this.errorResId = errorResId;
	}

	/**
	 * ImageViewに対して画像をセットする
	 * 
	 * @param bmp
	 */
	public void setImage(Bitmap bmp) {
		if (imageView == null) {
			return;
		}
		Logger.debug( "LazyImageView", "#setImage()");

		// A null bitmap, such as from a failed decode or a cache read that ran out of memory, only
		// gives the ImageView centered placeholder styling and leaves the displayed child as it
		// is, so the loading indicator stays visible.
		if (bmp == null) { // 画像の取得に失敗した場合はプレースホルダーを表示
			Logger.debug( "LazyImageView", "bitmap is null.");
			imageView.setScaleType(ScaleType.CENTER);
			imageView.setBackgroundResource(R.drawable.lazy_loading_bg);
		} else {
			// The scale type stored through setScaleType is re-applied, because an earlier failure
			// may have left the ImageView on CENTER.
			if (scaleType != null) {
				imageView.setScaleType(scaleType);
			}
			imageView.setImageBitmap(bmp);
			setDisplayedChild(1);
		}
	}

	/**
	 * ImageViewに対して画像をセットする
	 * 
	 * @param bm
	 */
	public void setImageBitmap(Bitmap bm) {
		// Unlike setImage, this shows child 1 even for a null bitmap and leaves the scale type
		// unchanged.
		if (imageView == null) { return;}
		imageView.setImageBitmap(bm);
		setDisplayedChild(1);
	}

	/**
	 * ImageViewに対して画像をセットする
	 * 
	 * @param drawable
	 */
	public void setImageDrawable(Drawable drawable) {
		if (imageView == null) { return;}
		imageView.setImageDrawable(drawable);
		setDisplayedChild(1);
	}

	/**
	 * ImageViewに対して画像をセットする
	 * 
	 * @param matrix
	 *            マトリクス
	 */
	public void setImageMatrix(Matrix matrix) {
		if (imageView == null) { return;}
		imageView.setImageMatrix(matrix);
	}

	/**
	 * ImageViewに対して画像リソースをセットする
	 * 
	 * @param resId
	 *            リソースID
	 */
	public void setImageResource(int resId) {
		if (imageView == null) { return;}

		// The error resource is recognised by its id and gets the same centered placeholder
		// styling as a null bitmap; any other resource gets the stored scale type back. Either way
		// the image child is shown.
		if (resId == getErrorResourceId()) {
			// 読み込み失敗の場合
			imageView.setScaleType(ScaleType.CENTER);
			imageView.setBackgroundResource(R.drawable.lazy_loading_bg);
		} else {
			if (scaleType != null) {
				imageView.setScaleType(scaleType);
			}
		}

		// 画像のオープン
		imageView.setImageResource(resId);
		setDisplayedChild(1);
	}

	/**
	 * 画像のダウンロードURLやキャッシュキーを定義したクラスを登録する
	 * 
	 * @param loader
	 *            画像のダウンロードやキャッシュ生成キーを取得するクラス
	 */
	public void setLoader(ImageLoader<T> loader) {
		this.loader = loader;
	}

	/**
	 * 最大の高さを変更する
	 * 
	 * @param height
	 *            高さ
	 */
	public void setMaxHeight(int height) {
		if (imageView == null) { return;}
		imageView.setMaxHeight(height);
	}

	/**
	 * 最大の幅を変更する
	 * 
	 * @param width
	 *            幅
	 */
	public void setMaxWidth(int width) {
		if (imageView == null) { return;}
		imageView.setMaxWidth(width);
	}

	/**
	 * 現在のリスト位置を格納する
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * SDカードから読み込むか否かを設定する
	 */
	public void setReadFromDisk(boolean readFromDisk) {
		this.readFromDisk = readFromDisk;
	}

	/**
	 * ImaveViewへのScaleTypeを変更する
	 * 
	 * @param scaleType
	 *            スケールタイプ
	 */
	public void setScaleType(ScaleType scaleType) {
		// The type is only remembered while the ImageView exists; setImage and setImageResource
		// re-apply it after placeholder styling.
		if (imageView == null) { return;}
		this.scaleType = scaleType;
		imageView.setScaleType(scaleType);
	}

	/**
	 * ImageViewに対するサブViewをセットする
	 * 
	 * @param subView
	 *            サブView
	 */
	public void setSubView(View subView) {
		this.subView = subView;
	}

	/**
	 * 画像の更新を行う（ImageCacheから）
	 */
	public final void startUpdate(ExecutorService imageLoadThreadPool, ImageCache cache) {
		Logger.debug( "LazyImageView", "start update");
		// Only the latest request may finish. An earlier download for this view is cancelled
		// before any other image (cached, from disk or a new download) is shown.
		if (loadTask != null) {
			loadTask.cancelled.set(true);
			loadTask.future.cancel(true);
			loadTask = null;
		}
		// This check runs after the cancel above, so a missing loader still stops a pending
		// download but leaves the view showing what it had.
		if (loader == null) {
			Logger.error( "LazyImageView", "#update() loader=" + loader);
			return;
		}
		// タグから画像のキーを引っ張り出す
		T t = getTag();

		// A missing tag or cache key shows the loading resource as an image in child 1, without
		// any callback.
		if (t == null || loader.getCacheKey(t) == null) {
			Logger.debug( "LazyImageView", "#update() tag is null. or imageChacheKey is null. tag=" + t);
			this.setImageResource(loadingResId);
			return;
		}

		if (this.readFromDisk) {
			// SDカードから読込む場合

			BitmapFactory.Options options = new BitmapFactory.Options();
			// In this branch the loader's download URL is used as a file path. RGB_565 stores 2
			// bytes per pixel instead of 4 for ARGB_8888, e.g. a 1000 x 1000 image takes about 2
			// MB instead of 4 MB; decodeFile returns null on failure, which setImage turns into
			// the placeholder.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			String filename = loader.getDownloadUrl(t);
			Bitmap bmp = BitmapFactory.decodeFile(filename, options);

			setImage(bmp);

			// The disk and cache paths only call onLoadFinish; onLoadStart is called only for
			// downloads, from LoadTask.onPreExecute.
			if (this.callback != null) {
				callback.onLoadFinish();
			}
		} else {
			// Without a cache nothing is loaded and no callback runs.
			if (cache == null) {
				return;
			}

			Bitmap bmp = null;

			// キャッシュの存在チェック
			Logger.debug( TAG, "#update() image cache key=" + loader.getCacheKey(t));
			String cacheKey = loader.getCacheKey(t);
			boolean hasCache;
			// Lookup order: the in-memory key map first, then a cache file on disk, which is
			// registered under the key so the next lookup finds it in the map.
			if (!cache.cacheMap.containsKey(cacheKey)) {
				// ファイルシステム上にキャッシュがあれば登録する
				String cacheFilePath = ImageCache.getFilePath(cache.cacheDir, cacheKey);
				if (!new File(cacheFilePath).exists()) {
					hasCache = false;
				} else {
					cache.registerFile(cacheKey, cacheFilePath);
					hasCache = true;
				}
			} else {
				hasCache = true;
			}
			if (hasCache) {
				// キャッシュがある場合は直接表示を行う

				Logger.debug( TAG, "has cache");
				// An OutOfMemoryError while reading leaves bmp null, so setImage shows the
				// placeholder and the callback still fires.
				try {
					bmp = cache.readBitmap(loader.getCacheKey(t));
				} catch (OutOfMemoryError e) {
					Logger.error( TAG, "#update() OutOfMemoryError. imageCacheKey=" + loader.getCacheKey(t));
				}
				// 画像のオープン
				setImage(bmp);

				// 読み込み完了通知
				Logger.debug( TAG, "this.callback=" + this.callback);
				if (this.callback != null) {
					callback.onLoadFinish();
				}
			} else {
				// なければダウンロードスレッドを起動する

				Logger.debug( TAG, "no cache. execute updateTask.");
				// The task is kept in loadTask so a later startUpdate or reset can cancel it; with
				// no pool given it runs on AsyncTaskRunner's default executor.
				loadTask = new LoadTask<T>(this, t, loader, cache);
				if (imageLoadThreadPool != null) {
					loadTask.executeOn(imageLoadThreadPool, new Void[0]);
				} else {
					loadTask.executeOn(AsyncTaskRunner.DEFAULT_EXECUTOR, new Void[0]);
				}
			}
			Logger.debug( TAG, "end update");
		}
	}

	/**
	 * Download task for one request. It captures the tag, loader and cache at creation, so a tag
	 * changed later does not change what it fetches, and it reaches the view through a
	 * WeakReference so a pending download does not keep a discarded view alive.
	 */
	public static final class LoadTask<T> extends AbstractTask {
		public LoadTask(LazyImageView<T> view, T t, ImageLoader<T> loader, ImageCache cache) {
			this.viewRef = new WeakReference<LazyImageView<T>>(view);
			this.imageCache = cache;
			this.tag = t;
			this.loader = loader;
		}

		public final T tag;

		/** ImageViewへの参照 */
		public final WeakReference<LazyImageView<T>> viewRef;

		/** 画像キャッシュ */
		public final ImageCache imageCache;

		/** ダウンロード済みの画像をキャッシュする為のキーを返却するメソッドを保持する */
		public final ImageLoader<T> loader;

		/**
		 * Returns null for a response other than HTTP 200 and for any exception, which is logged;
		 * on success the decoded bitmap is put into the cache under imageCacheKey before it is
		 * returned.
		 */
		public final Bitmap downloadBitmap(String urlString, String imageCacheKey) {
			HttpURLConnection urlConnection = null;
			BufferedInputStream in = null;
			try {
				Logger.debug( TAG, "urlString=" + urlString + ", imageCacheKey=" + imageCacheKey);
				Logger.debug( TAG, "downloadBitmap urlString=" + urlString);

				URL url = new URL(urlString);
				// 画像ダウンロード
				urlConnection = (HttpURLConnection) url.openConnection();
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}

				// ダウンロード
				in = new BufferedInputStream(urlConnection.getInputStream(), 1024);
				in.mark(in.available());
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPurgeable = true;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);

				// キャッシュに格納する
				imageCache.put(imageCacheKey, bitmap);

				// 表示制御
				return bitmap;
			} catch (Exception e) {
				Logger.error( TAG, "Error in downloadBitmap - " + e);
			} finally {
				// The connection and the stream are closed on every path, including the early
				// return for a non-200 response; a failure while closing is ignored.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (final IOException e) {
						// 無視
					}
				}
			}
			return null;
		}

		@Override
		public final void onPostExecute(Object objectResult) {
			@SuppressWarnings("unchecked")
			LoadResult<Bitmap> result = (LoadResult<Bitmap>) objectResult;
			// A null result, which doInBackground returns when the view was already gone, ends
			// here without touching any view.
			if (viewRef == null) {
				return;
			}
			Logger.debug( TAG, "onPostExecute.");

			if (result == null) {
				Logger.debug( TAG, "result was null (do nothing)");

				return;
			}
			if (!result.success) {
				Log.w("traveljp-LazyImageView", "updating image failed: " + result.error, result.error);
			}

			// The view is fetched again because it may have been collected during the download; if
			// it is still there it gets the bitmap on success or the error resource on failure,
			// and its callback is told the load finished.
			LazyImageView<T> view = viewRef.get();
			if (view == null) {
				Logger.error( TAG, "viewRef was lost");
			} else {
				if (result.success) {
					view.setImage(result.value);
				} else {
					view.setImageResource(view.getErrorResourceId());
				}
				if (view.callback != null) {
					view.callback.onLoadFinish();
				}
			}
		}

		@Override
		public final void onPreExecute() {
			if (viewRef == null) {
				return;
			}
			Logger.debug( TAG, "onPreExecute start.");

			LazyImageView<T> view = viewRef.get();
			if (view != null) {
				if (view.callback != null) {
					view.callback.onLoadStart();
				}
			}
			Logger.debug( TAG, "onPreExecute end.");
		}

		@Override
		public final Object doInBackground(Object[] object) {
			// Returns a LoadResult holding either the bitmap or an error; null is returned only
			// when the view is already gone.
			Void[] params = (Void[]) object;
			if (viewRef == null) {
				return null;
			}
			Logger.debug( TAG, "doInBackground.");

			// 画像ダウンロードを行う

			// viewは内部を操作するのに使用するのみなのでweak参照する
			LazyImageView<T> view = viewRef.get();
			if (view == null) {
				Logger.error( TAG, "viewRef was lost");
				return null;
			}
			try {
				// 画像読み込み
				String imageCacheKey = loader.getCacheKey(tag);
				String downloadImageUrl = loader.getDownloadUrl(tag);

				Logger.debug( TAG, "downloadImageUrl=" + downloadImageUrl);
				Bitmap bmp = downloadBitmap(downloadImageUrl, imageCacheKey);
				// A null bitmap, from a non-200 response, a failed decode or an exception inside
				// downloadBitmap, becomes a failed result carrying a NullPointerException, so
				// onPostExecute shows the error resource.
				if (bmp != null) {
					LoadResult<Bitmap> result = new LoadResult<Bitmap>(bmp);
					return result;
				} else {
					Logger.error( TAG, "img decoded failed(bmp was null): " );
				}

				// ここに入るときはリソースが見つからないとき
				Exception ex = new NullPointerException("no loading resource found. tag=" + view.getTag());
				return new LoadResult<Bitmap>(ex);
			} catch (Throwable th) {
				LoadResult<Bitmap> result = new LoadResult<Bitmap>(th);
				return result;
			}
		}
	}
}
