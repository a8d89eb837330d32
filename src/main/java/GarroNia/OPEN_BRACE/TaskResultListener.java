/*
 * Receives the outcome of one fetch started by a SourceGenerator and forwards it only while that
 * load is still the generator's current one, so results of an outdated load are dropped. A failure
 * is reported under the generator's current cache key. A success either stores the data and asks
 * for a reschedule so it can be cached, or hands the data straight to the callback.
 */
package GarroNia.OPEN_BRACE;

public final class TaskResultListener implements DataFetcher.Callback<Object> {
    public final SourceGenerator generator;
    public final ModelLoader.LoadData loadData;

    public TaskResultListener(SourceGenerator sourceGenerator, ModelLoader.LoadData loadData) {
        this.generator = sourceGenerator;
        this.loadData = loadData;
    }

    @Override
    public final void onFailure(Exception exc) {
        SourceGenerator sourceGenerator = this.generator;
        ModelLoader.LoadData loadData = this.loadData;
        ModelLoader.LoadData<?> loadData2 = sourceGenerator.currentLoadData;
        boolean isCurrent = true;
        // Compared by identity; a null currentLoadData means no load is in flight, so the result
        // is ignored.
        if (loadData2 == null || loadData2 != loadData) {
            isCurrent = false;
        }
        if (isCurrent) {
            SourceGenerator sourceGenerator2 = this.generator;
            ModelLoader.LoadData loadData3 = this.loadData;
            DataFetcherGenerator.DataFetcherCallback dataFetcherCallback = sourceGenerator2.callback;
            DataCacheKey dataCacheKey = sourceGenerator2.currentKey;
            DataFetcher<?> dataFetcher = loadData3.fetcher;
            dataFetcherCallback.onDataFetcherFailed(dataCacheKey, exc, dataFetcher, dataFetcher.getDataSource());
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        SourceGenerator sourceGenerator = this.generator;
        ModelLoader.LoadData loadData = this.loadData;
        ModelLoader.LoadData<?> loadData2 = sourceGenerator.currentLoadData;
        boolean isCurrent = true;
        if (loadData2 == null || loadData2 != loadData) {
            isCurrent = false;
        }
        if (isCurrent) {
            SourceGenerator sourceGenerator2 = this.generator;
            ModelLoader.LoadData loadData3 = this.loadData;
            DiskCacheStrategy diskCacheStrategy = sourceGenerator2.helper.diskCacheStrategy;
            // Non-null data from a source the disk strategy allows caching is parked in
            // pendingData and the generator is rescheduled; null data always skips caching.
            if (obj != null && diskCacheStrategy.isDataCacheable(loadData3.fetcher.getDataSource())) {
                sourceGenerator2.pendingData = obj;
                sourceGenerator2.callback.reschedule();
                return;
            }
            DataFetcherGenerator.DataFetcherCallback dataFetcherCallback = sourceGenerator2.callback;
            Key key = loadData3.sourceKey;
            DataFetcher<?> dataFetcher = loadData3.fetcher;
            // The source key identifies the data, and the generator's current key is passed as the
            // last argument.
            dataFetcherCallback.onDataFetcherReady(key, obj, dataFetcher, dataFetcher.getDataSource(), sourceGenerator2.currentKey);
        }
    }
}
