-- data of the EQ2R UI tests (zone routiere 'tsteq2r', axe 'D9911', ids 9911); the DELETE lines also clean up after them
DELETE FROM prism.utilisateur WHERE id_utilisateur = 9911;
DELETE FROM prism.profil WHERE id = 9911;
DELETE FROM prism.communes WHERE zone_routiere = 'tsteq2r';
DELETE FROM prism.delegation_rattachement WHERE zone = 'tsteq2r';
DELETE FROM prism.localisation WHERE axe = 'D9911' OR id = '991101';
DELETE FROM prism.nature_perso WHERE zone_routiere = 'tsteq2r';
DELETE FROM prism.description_nature_perso WHERE zone_routiere = 'tsteq2r';
DELETE FROM prism.composants_commun WHERE zone_routiere = 'tsteq2r';
DELETE FROM prism.attribut_evenement WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement WHERE departement = 'tsteq2r');
DELETE FROM prism.evenement WHERE departement = 'tsteq2r';
DELETE FROM prism.situation WHERE id_utilisateur = 9911;
DELETE FROM eq2r.troncons WHERE axe = 'D9911';
DELETE FROM eq2r.criteres WHERE nature = 'abords';
DELETE FROM eq2r.criteres_desactives WHERE id = -1;

INSERT INTO prism.profil (id, nom, module_accueil, zone) VALUES (9911, 'Agent', 'carto', 'tsteq2r');
INSERT INTO prism.composant (nom, libelle, definition, type) SELECT c.nom, c.libelle, '', 'systeme'
  FROM (VALUES ('localisation', 'Localisation'), ('description', 'Description')) AS c(nom, libelle)
  WHERE NOT EXISTS (SELECT 1 FROM prism.composant x WHERE x.nom = c.nom);
INSERT INTO prism.composants_commun (nom_composant, indice, zone_routiere, code_module_metier) VALUES
  ('description', 1, 'tsteq2r', -1), ('localisation', 2, 'tsteq2r', -1);
INSERT INTO prism.nature_perso (code, libelle, code_categorie, code_module_metier, duree, indice, active, zone_routiere)
  VALUES ('abords', 'Abords', 'abords', 1, 0, 1, '1', 'tsteq2r');
INSERT INTO prism.description_nature_perso (code, libelle, indice, nature, zone_routiere)
  VALUES ('Défaut Curage', 'Défaut Curage', 1, 'abords', 'tsteq2r');
INSERT INTO prism.communes (commune, delegation, zone_routiere, box_minx, box_miny, box_maxx, box_maxy)
  VALUES ('Eq2rville', 'Delegation Eq2r', 'tsteq2r', 1.40, 43.60, 1.42, 43.61);
INSERT INTO prism.delegation_rattachement (nom, zone, attribution, box_minx, box_miny, box_maxx, box_maxy)
  VALUES ('Delegation Eq2r', 'tsteq2r', 1, 1.40, 43.60, 1.42, 43.61);
INSERT INTO eq2r.troncons (nom, axe, pr_debut, abs_pr_debut, pr_fin, abs_pr_fin, longueur, commune, x, y)
  VALUES ('D9911 PR1', 'D9911', 1, 0, 2, 0, 1000, 'Eq2rville', '{1.405,1.415}', '{43.605,43.605}');
INSERT INTO prism.localisation (id, axe, pr, abscisse_pr, date_heure_loc) VALUES ('991101', 'D9911', 1, 500, now() - interval '1 day');
