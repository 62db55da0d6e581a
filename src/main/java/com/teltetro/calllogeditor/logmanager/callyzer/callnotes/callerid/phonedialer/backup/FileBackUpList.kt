package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.backup

/** One backup file: its name, path and last-modified time in milliseconds. */
class FileBackUpList(val fileName: String, val filePath: String, val dateTime: Long)
