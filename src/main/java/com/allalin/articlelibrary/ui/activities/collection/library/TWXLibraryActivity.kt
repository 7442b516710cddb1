package com.allalin.articlelibrary.ui.activities.collection.library

import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.activities.collection.TWXProjectListActivity

/**
 * The Library screen: the content items of every free collection, newest first, in the project's
 * library styles.
 */
class TWXLibraryActivity : TWXProjectListActivity() {

    override val listTag = "library"

    override val titleId = R.string.action_library

    /**
     * The pair is the collection style id, then the cell style id. Both are null when there is no
     * project.
     */
    override fun styleIds(project: TWXProject?) = project?.libraryCollectionStyleId to project?.libraryCellStyleId

    override fun showList() {
        collectionView.configureWithFreeCollections(this, project!!, style, cellStyle, this, twxWebviewListener)
    }
}
