package com.allalin.pdflibrary.models.listeners

import com.foxit.sdk.PDFViewCtrl

/**
 * Base for the viewer's gesture events; subclasses override the events they handle.
 */
abstract class GestureEventListener : PDFViewCtrl.IGestureEventListener
