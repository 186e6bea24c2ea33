package app.main.base.productlist.viewmodel

/** The downloader screens' one view model, under the name that these screens give it. */
typealias ProductsViewModel = app.base.products.download.ProductDownloadViewModel
