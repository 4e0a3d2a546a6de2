/*
 * French text for the command-line client's usage lines and error messages, served by key through
 * ResourceBundle. getBundle chooses this class by its _fr suffix for a French locale and falls
 * back to the parent bundle for any key absent here. Callers use the same keys for every language,
 * so adding or renaming a key means changing each locale class alike.
 */
package com.syrerio.twg.engine.cli;

import java.util.ListResourceBundle;

/**
 * Like the other locale classes, it only supplies a table; lookup, caching and parent fallback
 * come from ListResourceBundle.
 */
public class CliClientNLS_fr extends ListResourceBundle {
	private static final Object[][] contents = {
		{"USAGE.1"                  , "Client de l'interface de ligne de commande IBM Director"},
		{"USAGE.2"                  , "Syntaxe ==> dircmd [Options] commande de regroupement [Arguments]"},
		{"USAGE.3"                  , "Description des options :"},
	    {"USAGE.4"                   , "\t-s <address>      : Adresse du serveur (obligatoire)"},
		{"USAGE.5"                   , "\t-u <userid>       : ID utilisateur (obligatoire)"},
	    {"USAGE.6"                   , "\t-p <passwd>       : Mot de passe (obligatoire)"},
	    {"USAGE.7"                  , "\t-f <filename>     : Fichier de chargement dans la m\u00e9moire tampon commandArguments[N+1](facultatif)"},
	    {"USAGE.8"                  , "\t-r                : Entr\u00e9e d'argument de lecture depuis un canal (facultatif)"},
	    {"USAGE.9"                   , "\t-?                : Commande en option - aide"},
		{"USAGE.10"                  , "\t-h                : Commande en option - aide"},
		{"USAGE.11"                  , "\t-b                : Commande en option - liste des regroupements"},
		{"USAGE.12"                  , "\t-l [clear|size=N] : Commande en option - gestion du journal"},
		{"USAGE.13"                  , "\t-k <datalink>     : Remplacement de la connexion au serveur de liaisons de donn\u00e9es (facultatif)"},
		{"USAGE.14"                  , "\t-o <linkparms>    : Remplacement du param\u00e8tre de liaison de donn\u00e9es (facultatif)"},
		{"ERROR.QUOTES" ,"Erreur : Utilisation incorrecte des guillemets"},
		{"ERROR.HOST" ,"Erreur : Adresse de serveur IBM Director erron\u00e9e"},
		{"ERROR.LINK" ,"Erreur : Echec de la liaison de donn\u00e9es"},
		{"ERROR.PARM" ,"Erreur : Param\u00e8tres de liaison de donn\u00e9es erron\u00e9s"},
		{"ERROR.ID" ,"Erreur : ID de superutilisateur erron\u00e9"},
		{"ERROR.DISABLEDID" ,"Erreur : ID utilisateur d\u00e9sactiv\u00e9"},
		{"ERROR.PASSWORD" ,"Erreur : Mot de passe erron\u00e9"},
		{"ERROR.PASSWORDEXP" ,"Erreur : Mot de passe expir\u00e9"},
		{"ERROR.ID_EXCEEDED" ,"Erreur : Nombre de sessions de connexion de l'ID utilisateur d\u00e9pass\u00e9"},
		{"ERROR.PIPE" ,"Erreur : Echec de lecture du canal"},
		{"ERROR.COMM" ,"Erreur : Echec de la communication de service"},
		{"ERROR.GEN_NETWORK" ,"Erreur : Erreur r\u00e9seau g\u00e9n\u00e9rale"},
		{"ERROR.NO_PASSWORD" ,"Erreur : Mot de passe non sp\u00e9cifi\u00e9"},
		{"ERROR.FILE_READ" ,"Erreur : Erreur de chargement de fichier"},
		{"ERROR.NO_SERVER" ,"Erreur : Serveur non sp\u00e9cifi\u00e9"},
		{"ERROR.NO_USERID" ,"Erreur : ID de superutilisateur non sp\u00e9cifi\u00e9"},
		{"ERROR.INCOMPLETE_CMD" ,"Erreur : S\u00e9lection manquante de commande et de regroupement"},
		{"ERROR.FILE_NOT_FOUND" ,"Erreur : Fichier sp\u00e9cifi\u00e9 introuvable"},
		{"ERROR.COMM_REFUSED" ,"Erreur : Connexion r\u00e9seau refus\u00e9e"},
		{"ERROR.DWNLEVEL_LINK" ,"Erreur : Ancienne version du serveur, connexion refus\u00e9e "},
		{"ERROR.UPLEVEL_LINK" ,"Erreur : Ancienne version du client, connexion refus\u00e9e"},
		{"ERROR" ,"Erreur :"}
	};	
  
  /**
   * Hands back the static table unchanged on every call; ListResourceBundle reads it once, on the
   * first lookup, into its own key map.
   */
  public Object[][] getContents() { return contents; }
}
