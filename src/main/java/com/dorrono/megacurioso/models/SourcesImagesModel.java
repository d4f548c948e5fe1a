package com.dorrono.megacurioso.models;

/**
 *  Model used to get the source of an article's images JSON data: the same Url and Title as a
 *  source.
 */

public class SourcesImagesModel extends SourceModel {

    private static final long serialVersionUID = 1L;
}
