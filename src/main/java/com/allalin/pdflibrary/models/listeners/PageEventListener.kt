package com.allalin.pdflibrary.models.listeners

import com.foxit.sdk.PDFViewCtrl

/**
 * Base for the viewer's page events; subclasses override the events they handle.
 */
abstract class PageEventListener : PDFViewCtrl.IPageEventListener
