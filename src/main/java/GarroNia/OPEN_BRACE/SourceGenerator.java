/*
 * Works through a DecodeHelper's list of load data and starts the first fetcher worth loading.
 * When pendingData holds data, startNext first writes it to the disk cache under a DataCacheKey.
 * If the entry reads back, further work goes to a DataCacheGenerator; otherwise the data goes
 * straight to the callback. Ready and failure events are forwarded with the current fetcher's data
 * source substituted. Fields are volatile, so a value written on one thread is visible to others.
 */
package GarroNia.OPEN_BRACE;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class SourceGenerator implements DataFetcherGenerator, DataFetcherGenerator.FetcherReadyCallback {

	public final DecodeHelper<?> helper;

	public final DataFetcherGenerator.FetcherReadyCallback callback;
	/**
	 * Index of the next load data entry to try. It advances before each entry is examined, so no
	 * entry, skipped or started, is visited twice.
	 */
	public volatile int loadIndex;
	public volatile DataCacheKey currentKey;
	public volatile ModelLoader.LoadData<?> currentLoadData;
	public volatile Object pendingData;
	public volatile DataCacheGenerator loader;

	public SourceGenerator(DecodeHelper<?> decodeHelper, DataFetcherGenerator.FetcherReadyCallback dataFetcherCallback) {
		this.helper = decodeHelper;
		this.callback = dataFetcherCallback;
	}

	@Override
	public final boolean startNext() {
		// Pending data is taken and cleared first, so it is processed once. If decodeAndCache
		// hands it straight to the callback (returns false), startNext reports true without
		// starting another fetch. An IOException is swallowed and the search continues.
		if (this.pendingData != null) {
			Object obj = this.pendingData;
			this.pendingData = null;
			try {
				if (!decodeAndCache(obj)) {
					return true;
				}
			} catch (IOException unused) {
				Log.isLoggable("SourceGenerator", 3);
			}
		}
		// A cache generator installed by decodeAndCache gets the first chance. Once it has nothing
		// more to start it is dropped, and the loop resumes from loadIndex.
		if (this.loader != null && this.loader.startNext()) {
			return true;
		}
		this.loader = null;
		this.currentLoadData = null;
		boolean z2 = false;
		while (!z2) {
			if (!(this.loadIndex < ((ArrayList) this.helper.getLoadData()).size())) {
				break;
			}
			List c2 = this.helper.getLoadData();
			int i = this.loadIndex;
			this.loadIndex = i + 1;
			this.currentLoadData = (ModelLoader.LoadData) ((ArrayList) c2).get(i);
			// An entry is started only if it is non-null and either its source is cacheable under
			// the strategy or its data class has a load path. The loop stops at the first started
			// entry and returns false once the list is exhausted.
			if (this.currentLoadData != null && (this.helper.diskCacheStrategy.isDataCacheable(this.currentLoadData.fetcher.getDataSource()) || this.helper.hasLoadPath(this.currentLoadData.fetcher.getDataClass()))) {
				ModelLoader.LoadData<?> loadData = this.currentLoadData;
				this.currentLoadData.fetcher.loadData(this.helper.priority, new LoadDataCallback(this, loadData));
				z2 = true;
			}
		}
		return z2;
	}

	@Override
	public final void reschedule() {
		// Rescheduling is not supported by this generator; any call throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public final void onDataFetcherReady(Key key, Object obj, DataFetcher<?> dataFetcher, DataSource dataSource, Key key2) {
		// The reported data source is replaced with the current fetcher's own, and the first key
		// is passed for both key arguments.
		this.callback.onDataFetcherReady(key, obj, dataFetcher, this.currentLoadData.fetcher.getDataSource(), key);
	}

	@Override
	public final void cancel() {
		// Cancels only the fetcher of the current load data; before any fetch is started this does
		// nothing.
		ModelLoader.LoadData<?> loadData = this.currentLoadData;
		if (loadData != null) {
			loadData.fetcher.cancel();
		}
	}

	@Override
	public final void onDataFetcherFailed(Key key, Exception exc, DataFetcher<?> dataFetcher, DataSource dataSource) {
		this.callback.onDataFetcherFailed(key, exc, dataFetcher, this.currentLoadData.fetcher.getDataSource());
	}

	/**
	 * Returns true when the data was written and can be read back from the disk cache; in that
	 * case it first installs a DataCacheGenerator for that single source key. Returns false after
	 * passing the data directly to the callback. currentLoadData must be set, since its key and
	 * fetcher are used throughout.
	 */
	public final boolean decodeAndCache(Object data) throws IOException {
		int traceLevel = TraceUtils.level;
		long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
		// The fetcher is cleaned up unless the data has been handed on to the callback.
		boolean handedOn = false;
		try {
			com.bumptech.glide.load.data.a rewinder = this.helper.glideContext.a().g(data);
			Object rewound = rewinder.a();
			Encoder encoder = this.helper.getSourceEncoder(rewound);
			LoadRequest request = new LoadRequest<>(encoder, rewound, this.helper.options);
			DataCacheKey dataCacheKey = new DataCacheKey(this.currentLoadData.sourceKey, this.helper.signature);
			CacheWriter cache = this.helper.getDiskCache();
			cache.put(dataCacheKey, request);
			if (Log.isLoggable("SourceGenerator", 2)) {
				dataCacheKey.toString();
				Objects.toString(data);
				encoder.toString();
				TraceUtils.getElapsedMillis(elapsedRealtimeNanos);
			}
			// If the entry cannot be read back after the write, the fetched data is passed on
			// directly instead of through the cache.
			if (cache.get(dataCacheKey) != null) {
				this.currentKey = dataCacheKey;
				this.loader = new DataCacheGenerator(Collections.singletonList(this.currentLoadData.sourceKey), this.helper, this);
				return true;
			}
			if (Log.isLoggable("SourceGenerator", 3)) {
				Objects.toString(this.currentKey);
				Objects.toString(data);
			}
			handedOn = true;
			this.callback.onDataFetcherReady(this.currentLoadData.sourceKey, rewinder.a(), this.currentLoadData.fetcher, this.currentLoadData.fetcher.getDataSource(), this.currentLoadData.sourceKey);
			return false;
		} finally {
			if (!handedOn) {
				this.currentLoadData.fetcher.cleanup();
			}
		}
	}
}
