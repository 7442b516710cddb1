package com.allalin.pdflibrary.models.listeners

import com.foxit.sdk.PDFViewCtrl

/**
 * Base for the viewer's document events; subclasses override the events they handle.
 */
abstract class DocEventListener : PDFViewCtrl.IDocEventListener
