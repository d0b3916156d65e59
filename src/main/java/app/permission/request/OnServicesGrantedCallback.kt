package app.permission.request

/** Resumes the waiting services step with true once every service is on. */
typealias OnServicesGrantedCallback = OnGrantedResumeCallback
