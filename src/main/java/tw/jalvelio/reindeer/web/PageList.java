/*
 * A list that holds one page of results together with its paging numbers, all computed once in the
 * constructor from the total item count, page size and current page. Arguments of 0 or below are
 * ignored and leave their field at 0. The navigation getters return 0 when there is no such page.
 */
package tw.jalvelio.reindeer.web;

import java.util.ArrayList;

public class PageList<V> extends ArrayList<V> {

    /**
     * For serializing.
     */
    private static final long serialVersionUID = 2993495502236872134L;

    private int totalPage;

    private int currentPage;

    private int commonPageSize;

    private int currentPageSize;

    private int totalItem;

    public PageList(int totalItem, int pageSize, int currentPage) {
        if (totalItem > 0) {
            this.totalItem = totalItem;
        }
        if (pageSize > 0) {
            this.commonPageSize = pageSize;
        }
        if (currentPage > 0) {
            this.currentPage = currentPage;
        }
        // A page size of 0 gives no pages.
        this.totalPage = this.commonPageSize == 0 ? 0 : (this.totalItem + this.commonPageSize - 1) / this.commonPageSize;
        
        // Only the last page can be short. With 23 items in pages of 10 there are 3 pages: page 3
        // holds 23 % 10 = 3 items, page 2 holds 10, and page 4 holds 0.
        if(this.commonPageSize > 0 && this.currentPage == this.totalPage && this.totalItem%this.commonPageSize != 0){
            this.currentPageSize = this.totalItem%this.commonPageSize;
        }else{
            this.currentPageSize = this.currentPage > this.totalPage ? 0 : this.commonPageSize;
        }
    }

    public int getPageSize() {
        return commonPageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPageSize() {
        return currentPageSize;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public int getFirstPage() {
        return this.totalPage == 0 ? 0 : 1;
    }

    public int getLastPage() {
        return this.totalPage;
    }

    public int getPrePage() {
        return this.currentPage > 1 ? this.currentPage - 1 : 0;
    }

    public int getNextPage() {
        return this.currentPage < this.totalPage ? this.currentPage + 1 : 0;
    }

    /**
     * Lists the page numbers within size of the current page, clipped to the range 1 to totalPage.
     * Current page 5 with size 2 and 10 pages gives 3 to 7; current page 1 gives 1 to 3.
     */
    public int[] getNeighbouringPage(int size) {
        int left = this.currentPage - size;
        int right = this.currentPage + size;

        int begin = left > 0 ? left : getFirstPage();
        int end = right < this.totalPage ? right : getLastPage();

        // A current page past the last one has no neighbours.
        int num[] = new int[Math.max(end - begin + 1, 0)];

        for (int i = 0; i < num.length; i++) {
            num[i] = begin + i;
        }
        return num;
    }
}
