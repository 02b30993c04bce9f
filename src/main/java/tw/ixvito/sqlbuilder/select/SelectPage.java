/*
 * Holds just a page number and size for limiting a select and derives a 1-based start index;
 * Page's ordering and suffix accessors throw TWException.
 */
package tw.ixvito.sqlbuilder.select;

import java.util.List;

import org.hibernate.criterion.Order;

import tw.jalvelio.reindeer.web.Page;
import tw.ixvito.exception.TWException;

public class SelectPage implements Page {
	

	public SelectPage(int currentPage,int pageSize) {
		super();
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	int currentPage = 1;
	int pageSize	= Integer.MAX_VALUE/2;

	public int getStartIndex() {
		// Page 3 of size 10 gives 2 * 10 + 1 = 21; with a positive size, page 0 or below yields
		// less than 1, which is raised to 1.
		int startIndex = (currentPage - 1) * pageSize + 1;
		if (startIndex < 1)
			startIndex = 1;
		return startIndex;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getOrder() {
		throw new TWException("this is only for select sql limit pageSize and currentPage");
	}

	public List<Order> getHOrder() {
		throw new TWException("this is only for select sql limit pageSize and currentPage");
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getSuffix() {
		throw new TWException("this is only for select sql limit pageSize and currentPage");
	}

}
