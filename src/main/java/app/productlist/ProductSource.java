/*
 * Lists three product sources with int values, and fromValue maps an int back to a constant.
 */
package app.productlist;

public enum ProductSource {
    BASE(0),
    EXTENSION(1),
    ALL(2);
    public int value;

    ProductSource(int value) {
        this.value = value;
    }

    public static ProductSource fromValue(int value){
        ProductSource v;
        switch (value){
            case 0:
                v = ProductSource.BASE;
                break;
            case 1:
                v =ProductSource.EXTENSION;
                break;
            // Any value other than 0 or 1, negatives included, maps to ALL, so 2 and unknown codes
            // give the same result.
            default: return ProductSource.ALL;
       }
       return v;
     }
}
