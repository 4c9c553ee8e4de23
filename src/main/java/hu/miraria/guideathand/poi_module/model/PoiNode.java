/*
 * A category node in a tree linked by parent ids. Its enabled state lives in the shared PoiManager
 * rather than in the node, except for the root, which also uses a static flag in PoiVisibility.
 * Children are found by scanning the manager's category list for matching parent ids, so setActive
 * does not use childIds.
 */
package hu.miraria.guideathand.poi_module.model;

import hu.miraria.guideathand.overlay.poi.state.PoiVisibility;
import hu.miraria.guideathand.poi_module.PoiManager;

import java.util.ArrayList;
import java.util.List;

public final class PoiNode {

	/**
	 * Nodes with this id read their active state from PoiVisibility instead of the manager.
	 */
	public static int ROOT_ID = 851;
	public static int ALL_ID = 852;
	public static PoiNode eventsNode = null;

	private int id;
	private int pictureId;
	private String name;
	private String groupTitle;
	private int parentId = 0;
	private boolean propagating = false;
	private boolean hideFromTimeline = false;
	private boolean showFavoriteButton = false;
	private boolean ordered = false;

	/**
	 * Filled by callers through the list returned from getChildIds; this class never reads it.
	 */
	private List<Integer> childIds = new ArrayList<Integer>();
	private PoiManager store;

	public PoiNode(PoiManager store) {
		this.store = store;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the state for this id in the manager, and for the root also in the static flag. If
	 * propagation is on, it then recurses into every category whose parentId equals this id. A
	 * child passes the change further only if it is propagating too. For example, with root 851
	 * propagating, child A (parent 851, not propagating) and grandchild B (parent A), the call
	 * sets the root and A but leaves B unchanged.
	 */
	public final void setActive(boolean active) {
		if (id == ROOT_ID) {
			PoiVisibility.rootCategoryEnabled = active;
		}
		store.setCategoryEnabled(id, active);
		if (propagating) {
			for (PoiNode category : store.getCategories()) {
				if (category.parentId == id) {
					category.setActive(active);
				}
			}
		}
	}

	public final int getPictureId() {
		return pictureId;
	}

	public final void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	public final void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public final void setHideFromTimeline(boolean hideFromTimeline) {
		this.hideFromTimeline = hideFromTimeline;
	}

	public final String getName() {
		return name;
	}

	public final void setShowFavoriteButton(boolean showFavoriteButton) {
		this.showFavoriteButton = showFavoriteButton;
	}

	public final void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public final void setOrdered(boolean ordered) { this.ordered = ordered; }

	/**
	 * The root reads only PoiVisibility, so any root entry held in the manager is ignored here.
	 */
	public final boolean isActive() {
		return id == ROOT_ID ? PoiVisibility.rootCategoryEnabled : store.isCategoryEnabled(id);
	}

	public final int getParentId() {
		return parentId;
	}

	public final void enablePropagation() {
		propagating = true;
	}

	public final boolean isPropagating() {
		return propagating;
	}

	public final boolean isHiddenFromTimeline() {
		return hideFromTimeline;
	}

	public final boolean showsFavoriteButton() {
		return showFavoriteButton;
	}

	public final String getGroupTitle() {
		return groupTitle;
	}

	/**
	 * Returns the live list, so additions made by callers change this node directly.
	 */
	public final List<Integer> getChildIds() {
		return childIds;
	}

	public final boolean isOrdered() {
		return ordered;
	}

	@Override
	public final String toString() {
		return name;
	}
}
