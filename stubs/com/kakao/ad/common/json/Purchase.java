// Stand-in for a Kakao ad tracker event model (see Event).
package com.kakao.ad.common.json;

import java.util.Currency;
import java.util.List;

public class Purchase extends Event {
    public Currency currency;
    public double total_price;
    public int total_quantity;
    public List<Product> products;

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
