package app.core.base.productlist.viewmodel

/** The downloader screens' one view model, under the name that these screens give it. */
typealias ProductBundleViewModel = app.base.products.download.ProductDownloadViewModel
