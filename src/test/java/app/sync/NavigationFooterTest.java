package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The page links of a paged list: all pages up to 15, else a window around the current one. */
class NavigationFooterTest {

	/** A list of count pages showing page current (zero-based); page n is the n-th entry of pages. */
	private static PageSource list(int count, int current, List<PageModel> pages) {
		for (int i = 0; i <= count; i++) {
			pages.add(new PageModel() {});
		}
		return new PageSource() {
			public int getPageCount() { return count; }
			public int getPage() { return current; }
			public PageModel pageAt(int page) { return pages.get(page); }
			public boolean isCollapsed() { return false; }
			public PageModel getFirstPage() { return pages.get(1); }
			public PageModel getLastPage() { return pages.get(count); }
			public boolean hasNext() { return current + 1 < count; }
			public boolean hasMore() { return false; }
		};
	}

	private static final class Opened implements Navigator {
		PageModel page;
		public void reveal(TreeNode node) {}
		public void showFolder(NodeContent folder) {}
		public void showFile(NodeContent folder, FileNode file) {}
		public void showNode(TreeNode node, FileItem3 item) {}
		public void navigateTo(ResourceItem location) {}
		public void openNode(TreeNode node, FileItem3 item, Perspective perspective) {}
		public void navigate(PageModel page) { this.page = page; }
	}

	private static String link(int i) {
		return "<a href=\"" + i + "\">" + i + "</a>  ";
	}

	@Test
	void manyPagesShowAWindowAroundTheCurrentOne() {
		NavigationFooter footer = new NavigationFooter(new Opened());
		footer.setModel(list(20, 9, new ArrayList<PageModel>()));
		StringBuilder expected = new StringBuilder();
		for (int i = 1; i <= 5; i++) expected.append(link(i));
		expected.append("...  ");
		expected.append(link(8)).append(link(9)).append("10  ").append(link(11)).append(link(12));
		expected.append("...  ");
		for (int i = 16; i <= 20; i++) expected.append(link(i));
		assertEquals(expected.toString(), footer.buildPageLinks());
	}

	@Test
	void fewPagesAreAllListedAndOnePageIsPlain() {
		NavigationFooter footer = new NavigationFooter(new Opened());
		footer.setModel(list(3, 0, new ArrayList<PageModel>()));
		assertEquals("1  " + link(2) + link(3), footer.buildPageLinks());
		footer.setModel(list(1, 0, new ArrayList<PageModel>()));
		assertEquals("1 / 1", footer.buildPageLinks());
	}

	@Test
	void aLinkOpensItsPage() {
		Opened navigator = new Opened();
		List<PageModel> pages = new ArrayList<PageModel>();
		NavigationFooter footer = new NavigationFooter(navigator);
		footer.setModel(list(20, 9, pages));
		footer.openPage(16);
		assertSame(pages.get(16), navigator.page);
		footer.openLast();
		assertSame(pages.get(20), navigator.page);
	}
}
