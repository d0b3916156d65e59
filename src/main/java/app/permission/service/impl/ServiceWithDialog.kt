package app.permission.service.impl

/** A service whose enable request is preceded by a confirmation dialog. */
typealias ServiceWithDialog = DialogServiceDecorator
