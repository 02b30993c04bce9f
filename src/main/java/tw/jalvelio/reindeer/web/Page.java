/*
 * Paging contract, implemented by HttpReqRes.BasePage and EasyUIPage: first-row index, page number
 * and size, ORDER BY text, Hibernate orders, and a suffix.
 */
package tw.jalvelio.reindeer.web;

import java.util.List;

import org.hibernate.criterion.Order;

public interface Page {
    int getStartIndex();

    int getCurrentPage();

    String getOrder();

    /**
     * For Hibernate order
     */
    List<Order> getHOrder();
    
    int getPageSize();
    
    /*
     * 過濾條件，限制於%
     */
    String getSuffix();
}
